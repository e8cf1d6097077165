/*
 * Records income, spending and expected-fund entries in text files under an assist folder on
 * external storage, and keeps a running balance. onCreate builds the three file paths, creates any
 * missing files and seeds an empty balance file with 0.00, then wires up the record and summary
 * buttons. The options menu sets the num field to 1, 2 or 3. The record button reads that value to
 * choose between adding to the balance, subtracting from it, or appending an expectation line. The
 * summary button opens ThreeActivity, which reads the same files, and leaving by the back key
 * takes two presses within two seconds.
 */
package com.example.assist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import oneinfo.tool;

public class MainActivity extends Activity {
	TextView titleView;// 摘要显示
	TextView amountLabel;// 金额显示
	EditText inputDescription;// 条目输入框
	EditText inputAmount;// 金额输入框
	ImageButton recordButton;// 记录按钮
	ImageButton summaryButton;// 汇总按钮

	// 将状态条目转换成字符串
	String inputText = null;
	// 将金额转换成字符串
	String amountText = null;
	// 记录菜单选项的判断标志
	int num = 0;
	// 记录选择当前条目的字符串
	String recordLine;
			
	// 读取、写入文件使用的变量
	File filename;
	/**
	 * Filled from tool.gettime() on each record and placed in the stored line, before the text for
	 * add and subtract and after the amount for expectations.
	 */
	String time;// 获取系统当前的时间

	// 文件路径变量
	String path;
	String logPath;// 日志
	String balancePath;// 余额
	String expectPath;// 期望

	String text;

	// 跳转汇总页面使用的Intent
	Intent intent;

	// 判断是否再按一次返回键
	boolean isExit;

	/**
	 * Any message clears isExit. exit() posts one 2000 ms after the first back press, so the
	 * second press only quits inside that window.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 关联Id号
		titleView = findViewById(R.id.text);
		amountLabel = findViewById(R.id.text1);
		inputDescription = findViewById(R.id.editText1);
		inputDescription.setText("输入内容...");
		inputAmount = findViewById(R.id.editText2);

		titleView.setText("菜单选择");
		titleView.setTextColor(Color.YELLOW);// 设置页面模块字体为黄色
		amountLabel.setText("   ￥:  ");
		amountLabel.setTextColor(Color.YELLOW);

		// 检查是否存在SD卡
		String state = android.os.Environment.getExternalStorageState();
		// When storage is not mounted, no file is set up and the three paths stay null.
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			path = android.os.Environment.getExternalStorageDirectory()
					.getPath() + "/assist";
			// 存放日志、余额、期望的文件路径
			logPath = path + "/log.txt";
			balancePath = path + "/balance.txt";
			expectPath = path + "/expect.txt";

			/**
			 * 判断文件是否存在，不存在则创建。
			 */
			filename = new File(path);
			if (!filename.exists()) {
				// The folder has to exist before the files inside it can be created below.
				filename.mkdir();
			}

			filename = new File(logPath);
			if (!filename.exists()) {
				try {
					filename.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			filename = new File(balancePath);
			if (!filename.exists()) {
				try {
					filename.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 长度等于0的时候设置初始值为0.00
			if (filename.length() == 0) {
				// Seeding 0.00 gives the record handlers a number to parse, since an empty string
				// makes new BigDecimal throw.
				try {
					tool.writeTxtFile("0.00", balancePath);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			filename = new File(expectPath);
			if (!filename.exists()) {
				try {
					filename.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 判断输入内容是否为空
		if (inputText == null || amountText == null) {
			// Both fields are still null at this point during creation, so this hint is shown each
			// time the activity is created.
			Toast.makeText(MainActivity.this, "点击菜单选择选项", Toast.LENGTH_LONG)
					.show();
		}

		// 添加记录按钮
		recordButton = findViewById(R.id.imageButton1);
		inputText = inputDescription.getText().toString();
		recordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 检查是否存在SD卡
				String state = android.os.Environment.getExternalStorageState();
				// If storage is not mounted the click does nothing, not even the no-menu hint.
				// Otherwise num selects one branch: 1 adds, 2 subtracts, 3 stores an expectation.
				if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {

					// 记录条目按钮的增加事件
					if (num > 0 && num < 2) {
						// 获取输入的内容
						inputText = inputDescription.getText().toString();

						// 获取输入的金额
						amountText = inputAmount.getText().toString();

						// 获取系统当前时间
						time = tool.gettime();

						// String变量设置
						recordLine = time + inputText + "     增加金额" + "￥"
								+ amountText;
						// The balance file is checked again here because the summary page can
						// empty it. An empty file would make the balance parse fail after the log
						// line is already written.
						try {

							filename = new File(balancePath);
							if (filename.length() == 0) {
								tool.writeTxtFile("0.00", balancePath);
							}
							// The amount is read first, so an empty or wrong one adds no log line and
							// leaves the balance. The log line is written before the balance is updated.
							BigDecimal curAmount = new BigDecimal(amountText);
							tool.writeFile(recordLine, logPath);

							// 取出当前的余额
							inputText = tool.readaloneTxtFile(balancePath);
							// 对取出的数据进行转型和计算
							BigDecimal preBalance = new BigDecimal(inputText);
							// Example: a stored 0.00 plus an entered 12.5 gives 12.50, which is
							// written back as "12.50".
							BigDecimal resultBalance = preBalance.add(curAmount);
							// 数据转型，写入文件
							tool.writeTxtFile(resultBalance.toPlainString(), balancePath);

							// 设置文本框为空，可供下次输入
							inputDescription.setText(null);
							inputAmount.setText(null);
							Toast.makeText(MainActivity.this, "添加增加记录成功",
									Toast.LENGTH_LONG).show();

						} catch (IOException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							// 金额为空或不是数字
							Toast.makeText(MainActivity.this, "请输入金额",
									Toast.LENGTH_LONG).show();
						}
					}
					// 记录项目按钮的减少金额事件
					if (num > 1 && num < 3) {
						// 获取输入的内容
						inputText = inputDescription.getText().toString();
						// 获取输入的金额
						amountText = inputAmount.getText().toString();
						// 获取系统当前时间
						time = tool.gettime();

						// String变量设置
						recordLine = time + inputText + "     减少金额" + "￥"
								+ amountText;

						// Same steps as the add branch, with the amount subtracted instead. A bad
						// amount is caught before the log write, so the log and the balance stay
						// in step.
						try {
							filename = new File(balancePath);
							if (filename.length() == 0) {
								tool.writeTxtFile("0.00", balancePath);
							}

							BigDecimal curAmount = new BigDecimal(amountText);
							tool.writeFile(recordLine, logPath);

							// 取出当前的余额
							inputText = tool.readaloneTxtFile(balancePath);
							// 对取出的数据进行转型和计算
							BigDecimal preBalance = new BigDecimal(inputText);
							// Example: a balance of 12.50 less 20 gives -7.50, so the balance can go
							// negative.
							BigDecimal resultBalance = preBalance.subtract(curAmount);
							// 数据转型，写入文件
							tool.writeTxtFile(resultBalance.toPlainString(), balancePath);

							// 设置文本框为空，可供下次输入
							inputDescription.setText(null);
							inputAmount.setText(null);

							Toast.makeText(MainActivity.this, "添加支出记录成功",
									Toast.LENGTH_LONG).show();

						} catch (IOException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							// 金额为空或不是数字
							Toast.makeText(MainActivity.this, "请输入金额",
									Toast.LENGTH_LONG).show();
						}
					}

					// 记录期望按钮的设置期望事件
					if (num > 2 && num < 4) {
						// 获取输入的内容
						inputText = inputDescription.getText().toString();
						// 获取输入的金额
						amountText = inputAmount.getText().toString();
						// 获取系统当前时间
						time = tool.gettime();

						// String变量设置
						recordLine = "期望流动资金" + inputText + " ￥" + amountText
								+ "      " + time;

						// No amount is parsed here, so any text, even an empty amount, is stored
						// and the balance is left unchanged.
						try {
							tool.writeFile(recordLine, expectPath);

							// 设置文本框为空，可供下次输入
							inputDescription.setText(null);
							inputAmount.setText(null);

							Toast.makeText(MainActivity.this, "添加期望成功",
									Toast.LENGTH_LONG).show();

						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// num stays 0 until a menu item is picked. Only this case shows the hint;
					// exactly one of the ranges above matches each value from 1 to 3.
					if (num == 0) {
						// 吐丝提示未选择菜单
						Toast.makeText(MainActivity.this, "请点击菜单选择选项",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// 汇总按钮，打开汇总页面
		summaryButton = findViewById(R.id.imageButton2);
		summaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra under key "value" carries a fixed label string.
				intent = new Intent();
				intent.setClass(MainActivity.this, ThreeActivity.class);

				intent.putExtra("value", "增加金额  ");
				MainActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// super is not called for the back key, so the default finish is replaced by the two-press
		// check in exit().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exit() {
		// The first press arms isExit and schedules its reset. A second press before the reset
		// takes the else branch.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// After the home screen is brought forward, the whole process is ended rather than
			// just this activity.
			System.exit(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 单击处理菜单项
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.insert:
			Toast.makeText(MainActivity.this, "你选中的是增加选项",
					Toast.LENGTH_LONG).show();
			titleView.setText("增加金额");
			inputDescription.setText(null);
			// The value stored here is the one the record button's ranges test. Picking another
			// item switches the mode for later clicks.
			num = 1;
			break;
		case R.id.low:
			Toast.makeText(MainActivity.this, "你选中的是支出选项",
					Toast.LENGTH_LONG).show();
			titleView.setText("减少金额");
			inputDescription.setText(null);
			num = 2;
			break;
		case R.id.hope:
			Toast.makeText(MainActivity.this, "你选中的是期望选项",
					Toast.LENGTH_LONG).show();
			titleView.setText("期望资金");
			inputDescription.setText(null);
			num = 3;
			break;
		case R.id.exit:
			Toast.makeText(MainActivity.this, "已经退出", Toast.LENGTH_LONG).show();
			// The exit item closes this activity directly, without the two-press check used for
			// the back key.
			finish();
			break;
		default:
			break;
		}
		return true;
	}
}
