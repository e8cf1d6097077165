/*
 * Drives MainActivity and ThreeActivity under Robolectric and checks both what they show and what
 * they leave in log.txt, expect.txt and balance.txt under the assist folder. Every test gets a
 * freshly created MainActivity from start(). record() plays one user entry: pick a menu option,
 * type a description and an amount, then press the record button. openSummary() builds a known
 * state from an income of 12.5, a spending of 5 and one expectation. It then follows the intent
 * MainActivity sends to open ThreeActivity, so the summary tests all expect a balance of 7.50.
 */
package com.example.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the main and the summary screen, run as the app joins them, with storage mounted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Matches the yyyy-MM-dd HH:mm:ss stamp with its trailing space, so log lines can be checked
	 * without knowing the clock.
	 */
	static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ";

	File folder;
	MainActivity main;

	@Before
	public void start() {
		// The state is set before setup(), which runs the activity's creation; the files it seeds
		// are read from folder right afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = new File(Environment.getExternalStorageDirectory(), "assist");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Throws if the file does not exist, so a file the app never created fails the test instead of
	 * reading as empty.
	 */
	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Option 0 matches no menu item, which is how the no-option case is played. The menu pick
	 * comes first so the button press sees the chosen option.
	 */
	void record(int option, String description, String amount) {
		shadowOf(main).clickMenuItem(option);
		((EditText) main.findViewById(R.id.editText1)).setText(description);
		((EditText) main.findViewById(R.id.editText2)).setText(amount);
		main.findViewById(R.id.imageButton1).performClick();
	}

	@Test
	public void startShowsTheMenuHintAndSeedsTheFiles() throws Exception {
		assertEquals("菜单选择", text(R.id.text));
		assertEquals(Color.YELLOW, ((TextView) main.findViewById(R.id.text)).getCurrentTextColor());
		assertEquals("   ￥:  ", text(R.id.text1));
		assertEquals("输入内容...", text(R.id.editText1));
		assertEquals("点击菜单选择选项", ShadowToast.getTextOfLatestToast());
		// A fresh start leaves an empty log, empty expectations and a balance written as 0.00.
		assertEquals("", read("log.txt"));
		assertEquals("", read("expect.txt"));
		assertEquals("0.00", read("balance.txt"));
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(4, menu.size());
		assertEquals("增加", menu.findItem(R.id.insert).getTitle());
		assertEquals("退出", menu.findItem(R.id.exit).getTitle());
	}

	@Test
	public void recordIncomeAddsToTheBalance() throws Exception {
		record(R.id.insert, "工资", "12.5");
		// The log keeps the amount as typed (12.5), while balance.txt stores it with two decimals
		// (12.50).
		assertTrue(read("log.txt").matches(TIME + "工资     增加金额￥12.5\n"));
		assertEquals("12.50", read("balance.txt"));
		assertEquals("", text(R.id.editText1) + text(R.id.editText2));
		assertEquals("添加增加记录成功", ShadowToast.getTextOfLatestToast());
		String log = read("log.txt");
		// An empty amount is refused with a hint, and neither the log nor the balance changes.
		record(R.id.insert, "工资", "");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		assertEquals(log, read("log.txt"));
		assertEquals("12.50", read("balance.txt"));
	}

	@Test
	public void recordSpendingCanMakeTheBalanceNegative() throws Exception {
		record(R.id.insert, "工资", "12.5");
		record(R.id.low, "午饭", "20");
		assertTrue(read("log.txt").matches(TIME + "工资.*\n" + TIME + "午饭     减少金额￥20\n"));
		// Spending is not limited by the balance: 12.50 − 20 = −7.50.
		assertEquals("-7.50", read("balance.txt"));
		assertEquals("添加支出记录成功", ShadowToast.getTextOfLatestToast());
		String log = read("log.txt");
		// A lone "." is refused like an empty amount.
		record(R.id.low, "午饭", ".");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		assertEquals(log, read("log.txt"));
		assertEquals("-7.50", read("balance.txt"));
	}

	@Test
	public void recordExpectationLeavesTheBalance() throws Exception {
		record(R.id.hope, "房租", "3000");
		// An expectation line puts the stamp after the text rather than before it, and it changes
		// neither the balance nor the log.
		assertTrue(read("expect.txt").matches("期望流动资金房租 ￥3000      " + TIME + "\n"));
		assertEquals("0.00", read("balance.txt"));
		assertEquals("", read("log.txt"));
		assertEquals("添加期望成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordWithoutOptionOnlyHints() throws Exception {
		record(0, "工资", "12.5");
		assertEquals("请点击菜单选择选项", ShadowToast.getTextOfLatestToast());
		assertEquals("", read("log.txt") + read("expect.txt"));
		assertEquals("0.00", read("balance.txt"));
	}

	@Test
	public void leaveWarnsOnBackAndExitFinishes() {
		// A back press is sent as a key down followed by a key up. The first press only warns and
		// sets isExit, and the activity keeps running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isExit);
		assertFalse(main.isFinishing());
		// Two seconds of main-looper time run whatever was posted with a delay, after which isExit
		// is false again.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(main.isExit);
		shadowOf(main).clickMenuItem(R.id.exit);
		assertTrue(main.isFinishing());
	}

	ThreeActivity openSummary() {
		record(R.id.insert, "工资", "12.5");
		record(R.id.low, "午饭", "5");
		record(R.id.hope, "房租", "3000");
		main.findViewById(R.id.imageButton2).performClick();
		// Robolectric only records the started intent, so ThreeActivity is built here from that
		// same intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ThreeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ThreeActivity.class, intent).setup().get();
	}

	String summary(ThreeActivity three) {
		return ((TextView) three.findViewById(R.id.largetext)).getText().toString();
	}

	@Test
	public void summaryShowsBalanceLogAndExpectations() throws Exception {
		ThreeActivity three = openSummary();
		// The summary is the balance line, then the log, then a newline, then the expectations;
		// 12.50 − 5 = 7.50.
		assertEquals("可用余额：￥ 7.50\n" + read("log.txt") + "\n" + read("expect.txt"), summary(three));
		assertTrue(summary(three).contains("房租"));
		assertEquals(Color.BLUE, ((TextView) three.findViewById(R.id.largetext)).getCurrentTextColor());
		assertEquals(0.7f, three.getWindow().getAttributes().alpha, 0);
	}

	@Test
	public void summaryClearsTheLog() throws Exception {
		ThreeActivity three = openSummary();
		String expect = read("expect.txt");
		// Menu item k empties the log file, and the summary text is refreshed in place without the
		// activity being restarted.
		shadowOf(three).clickMenuItem(R.id.k);
		assertEquals("", read("log.txt"));
		assertEquals("可用余额：￥ 7.50\n\n" + expect, summary(three));
		assertEquals("清空记录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void summaryClearsTheExpectations() throws Exception {
		ThreeActivity three = openSummary();
		String log = read("log.txt");
		shadowOf(three).clickMenuItem(R.id.kk);
		assertEquals("", read("expect.txt"));
		assertEquals("可用余额：￥ 7.50\n" + log + "\n", summary(three));
		assertEquals("清空期望成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void summaryClearsTheBalanceAndIncomeStartsAgain() throws Exception {
		ThreeActivity three = openSummary();
		shadowOf(three).clickMenuItem(R.id.kkk);
		assertEquals("", read("balance.txt"));
		// After kkk, balance.txt is empty and the summary shows nothing after ￥. A following
		// income of 4 then gives 4.00, so an empty balance counts as a fresh start.
		assertTrue(summary(three).startsWith("可用余额：￥ \n" + read("log.txt")));
		assertEquals("清空余额成功", ShadowToast.getTextOfLatestToast());
		record(R.id.insert, "奖金", "4");
		assertEquals("4.00", read("balance.txt"));
	}
}
