/*
 * Runs the app from standard input by keeping a stack of open screens with MainActivity at the
 * bottom. Each pass applies one command to the top screen, pushes any activity that screen started
 * and pops every finished screen. It then prints any new toast and the views of the screen now on
 * top. The loop ends at end of input or when no screen is left.
 */
package com.example.assist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric standing in for the device: MainActivity is launched with
 * external storage mounted at target/sdcard, and each line on standard input is one thing the user
 * does on the screen in front. After each line the screen and the latest new toast are printed.
 *
 * menu           lists the options of the screen's menu
 * menu ID        picks an option (insert, low, hope, exit; on the summary k, kk, kkk)
 * type ID TEXT   types into a box (editText1 description, editText2 amount)
 * click ID       presses a button (imageButton1 record, imageButton2 summary)
 * back           presses the back key
 * wait SECONDS   lets time pass
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		File sdcard = new File("target/sdcard").getAbsoluteFile();
		// The folder has to exist before it is handed to Robolectric as external storage, where
		// the app writes its files.
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.out.println("external storage: " + sdcard);
		Deque<Activity> screens = new ArrayDeque<Activity>();
		screens.push(Robolectric.buildActivity(MainActivity.class).setup().get());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		int toasts = 0;
		// The empty first line matches no command, so the first pass only prints MainActivity
		// before any input is read.
		String line = "";
		while (line != null && !screens.isEmpty()) {
			Activity screen = screens.peek();
			// A limit of 3 keeps spaces inside typed text: "type editText1 lunch at noon" gives
			// word[2] = "lunch at noon".
			String[] word = line.trim().split(" ", 3);
			try {
				switch (word[0]) {
				case "menu":
					if (word.length > 1) {
						shadowOf(screen).clickMenuItem(id(screen, word[1]));
					} else {
						RoboMenu menu = new RoboMenu(screen);
						// Fills a fresh RoboMenu through the screen's own onCreateOptionsMenu, so
						// its options can be listed without opening a menu.
						screen.onCreateOptionsMenu(menu);
						for (int i = 0; i < menu.size(); i++) {
							System.out.println("option " + name(screen, menu.getItem(i).getItemId()) + ": "
									+ menu.getItem(i).getTitle());
						}
					}
					break;
				case "type":
					((EditText) screen.findViewById(id(screen, word[1]))).setText(word.length > 2 ? word[2] : "");
					break;
				case "click":
					screen.findViewById(id(screen, word[1])).performClick();
					break;
				case "back":
					screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					break;
				case "wait":
					ShadowLooper.idleMainLooper(Long.parseLong(word[1]), TimeUnit.SECONDS);
					break;
				}
			} catch (NoSuchElementException e) {
				System.out.println("no such thing on this screen: " + line);
			}
			// Each started intent is taken from the screen's queue, so the new screen is pushed
			// only once.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				screens.push(Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get());
			}
			// Pops every finishing screen from the top. After "menu exit" on MainActivity the
			// stack empties and the loop stops.
			while (!screens.isEmpty() && screens.peek().isFinishing()) {
				screens.pop();
			}
			// Comparing counts prints each toast once, even though the latest toast stays readable
			// on later passes.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (!screens.isEmpty()) {
				System.out.println("== " + screens.peek().getClass().getSimpleName());
				print(screens.peek().findViewById(android.R.id.content));
			}
			line = in.readLine();
		}
		System.out.println("the app has closed");
	}

	static int id(Activity screen, String name) {
		// getIdentifier returns 0 for an unknown name; turning that into NoSuchElementException
		// lets run() report it instead of passing 0 to findViewById.
		int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
		if (id == 0) {
			throw new NoSuchElementException(name);
		}
		return id;
	}

	static String name(Activity screen, int id) {
		return screen.getResources().getResourceEntryName(id);
	}

	/**
	 * Walks the view tree depth first but prints only leaves that carry an id. Text views, which
	 * include edit boxes, print their text; other views print their content description.
	 */
	static void print(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view.getId() != View.NO_ID) {
			Object shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + shown);
		}
	}
}
