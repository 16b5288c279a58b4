/*
 * Static logging helpers that send each message to logcat, to a timestamped line appended to a
 * file on external storage, or to both, depending on two independent flags. The three levels
 * differ only in the prefix written to the file, and logcat always gets the error level under one
 * tag.
 */
package com.lanritor.service;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLogger {

	private static boolean logToLogcat = false;
	private static boolean logToFile = false;

	public static void logDebug(String msg) {
		if (logToLogcat) {
			String tag = "ARTC_LOG";
			Log.e(tag, msg);
		}

		if (logToFile)
			writeToFile(" d:" + msg);
	}

	public static void logInfo(String msg) {
		if (logToLogcat) {
			String tag = "ARTC_LOG";
			Log.e(tag, msg);
		}
		if (logToFile)
			writeToFile(" i:" + msg);
	}

	public static void debug(String msg) {
		logDebug(msg);
	}

	public static void info(String msg) {
		logInfo(msg);
	}

	public static void logError(String msg) {
		if (logToLogcat) {
			String tag = "ARTC_LOG";
			Log.e(tag, msg);
		}
		if (logToFile)
			writeToFile(" e:" + msg);
	}

	/**
	 * Reopens the file in append mode for every line and closes it in finally; an IOException is
	 * only printed, and 0 is returned either way.
	 */
	public static int writeToFile(String strInfo) {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String time = format.format(date);

		try {
			String filePath = "/mnt/sdcard/artc_ble_log.txt";
			FileWriter fw = new FileWriter(filePath, true);
			try {
				fw.write(time + "  " + strInfo + "\r\n");
				fw.flush();
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
