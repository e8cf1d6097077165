/*
 * Formats the current time as an entry prefix and reads and writes whole text files as UTF-8. The
 * two public writers share one private writer: writeTxtFile replaces the content, and writeFile
 * appends its line plus a newline.
 */
package oneinfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File and time helpers for the assist screens. Files are read and written as UTF-8.
 */
public class tool {

	// 获取系统当前的时间，放在条目内容之前
	public static String gettime() {
		// The pattern ends in a space, so callers can put the entry text straight after the stamp.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date());
	}

	// 覆盖写入文件（余额）
	public static void writeTxtFile(String text, String path) throws IOException {
		write(text, path, false);
	}

	// 在文件末尾追加一行（日志、期望）
	public static void writeFile(String line, String path) throws IOException {
		write(line + "\n", path, true);
	}

	private static void write(String text, String path, boolean append) throws IOException {
		FileOutputStream out = new FileOutputStream(path, append);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			// Closing in finally releases the stream even when the write throws, and the exception
			// still reaches the caller.
			out.close();
		}
	}

	// 读取文件的全部内容，读取失败时返回空字符串
	public static String readaloneTxtFile(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
