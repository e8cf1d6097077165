/*
 * Shows the balance, the entry log and the expectation list that MainActivity writes, reading each
 * file through tool.readaloneTxtFile and appending them to one text view. Each of three menu items
 * empties one file: k empties the log, kk the expectations and kkk the balance. Each then clears
 * the view and reloads all three files so the screen matches storage. After the balance is
 * emptied, MainActivity writes 0.00 into it again before its next add or subtract.
 */
package com.example.assist;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileWriter;
import java.io.IOException;

import oneinfo.tool;

public class ThreeActivity extends Activity {
	
	/**
	 * The single view holding the balance line, then the log, then the expectations.
	 */
	TextView contentView;
	String logContent;
	String expectContent;
	
	String path;
	String logPath;// 日志
	String balancePath;// 余额
	String expectPath;// 期望
	String balanceText;

	//获取文件写入类对象
	FileWriter writer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three);
		
		// 设置存储路径
		path = android.os.Environment.getExternalStorageDirectory()
				.getPath() + "/assist";
		// Built as MainActivity builds it, so the files shown here are the ones written there.
		logPath = path + "/log.txt";// 存放日志的文件路径
		balancePath = path + "/balance.txt";
		expectPath = path + "/expect.txt";

		// 设置透明度,范围在0~1之间
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// An alpha of 0.7 makes the whole window partly see-through, so the screen beneath shows
		// through.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		// 设置字体颜色
		contentView = findViewById(R.id.largetext);
		contentView.setTextColor(Color.BLUE);
		
		//获取字符串变量
		balanceText = "可用余额：￥ " + tool.readaloneTxtFile(balancePath);
		// Read once on creation, so entries added later show only when the page is opened again.
		logContent = tool.readaloneTxtFile(logPath);
		expectContent = tool.readaloneTxtFile(expectPath);
		
		// 文件按行输出
		contentView.append(balanceText + "\n");
		// The log and expectation texts are put in as returned, with one newline between the
		// sections.
		contentView.append(logContent + "\n");
		contentView.append(expectContent);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.three, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.k:
			try {
				// FileWriter without an append flag opens the file at zero length, so the old log
				// is gone once this succeeds. Writing the empty string adds nothing.
				writer = new FileWriter(logPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				writer.write("");
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//清空控件中装载的内容
			contentView.setText(null);
			
			// All three files are read again, not only the cleared one, because the view was
			// emptied above.
			balanceText = "可用余额：￥ " + tool.readaloneTxtFile(balancePath);
			logContent = tool.readaloneTxtFile(logPath);
			expectContent = tool.readaloneTxtFile(expectPath);

			// 文件按行输出
			contentView.append(balanceText + "\n");
			contentView.append(logContent + "\n");
			contentView.append(expectContent);
			
			Toast.makeText(ThreeActivity.this, "清空记录成功", Toast.LENGTH_LONG)
					.show();
			break;
		case R.id.kk:
			
			try {
				// Same truncate-and-reload steps as the log case, applied to the expectation file.
				writer = new FileWriter(expectPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				writer.write("");
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//清空控件中装载的内容
			contentView.setText(null);
			
			balanceText = "可用余额：￥ " + tool.readaloneTxtFile(balancePath);
			logContent = tool.readaloneTxtFile(logPath);
			expectContent = tool.readaloneTxtFile(expectPath);

			// 文件按行输出
			contentView.append(balanceText + "\n");
			contentView.append(logContent + "\n");
			contentView.append(expectContent);
			
			Toast.makeText(ThreeActivity.this, "清空期望成功", Toast.LENGTH_LONG)
					.show();
			break;
		case R.id.kkk:

			try {
				// Emptying the balance leaves the file at zero length, and MainActivity later
				// treats that as a zero balance.
				writer = new FileWriter(balancePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				writer.write("");
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//清空控件中装载的内容
			contentView.setText(null);
			
			balanceText = "可用余额：￥ " + tool.readaloneTxtFile(balancePath);
			logContent = tool.readaloneTxtFile(logPath);
			expectContent = tool.readaloneTxtFile(expectPath);

			// 文件按行输出
			contentView.append(balanceText + "\n");
			contentView.append(logContent + "\n");
			contentView.append(expectContent);
			
			Toast.makeText(ThreeActivity.this, "清空余额成功", Toast.LENGTH_LONG)
					.show();
			break;
		default:
			break;
		}
		return true;
	}
}
