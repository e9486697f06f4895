/*
 * Appends timestamped log lines to a fixed text file under the external storage directory. saveLog
 * puts the time and device model before each message, writes only when external storage is
 * mounted, creates the log folder on demand and swallows any error after logging it.
 */
package com.branedor.zxrlibrary.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * @description 文件处理工具类
 */
public class FileUtil {
	private final static String TAG = "FileUtil";
	public static String HOME_PATH = "/yunlimanager";

	private static String LOG_PATH = HOME_PATH + "/log/";

	/**
	 * 保存记录到本地
	 */
	public static void saveLog(String log) {
		Date now = new Date();

		String head = DateUtil.format(now, DateUtil.HHMMSS) + Build.MODEL;

		String content = head + "-" + log + "\n ";
		try {
			String fileName = "upload2.txt";
			if (isSDCardEnable()) {
				File uploadLogFile = new File(getLogPath() + fileName);
				if (!uploadLogFile.getParentFile().exists()) {
					uploadLogFile.getParentFile().mkdirs();
				}
				// Append mode keeps earlier entries, and the finally block closes the writer even
				// when write throws.
				FileWriter fw = new FileWriter(uploadLogFile, true);
				try {
					fw.write(content);
				} finally {
					fw.close();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
	}

	private static boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private static String getLogPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_PATH;
	}
}
