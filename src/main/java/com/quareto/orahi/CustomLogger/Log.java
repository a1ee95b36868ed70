/*
 * Wraps android.util.Log so that messages are written only while AppController reports debug mode,
 * and adds appendLog, which appends one line of text to a file in external storage whatever the
 * mode. The logging methods are static synchronized, so calls from different threads take turns on
 * the Log class.
 */
package com.quareto.orahi.CustomLogger;

import android.os.Environment;

import com.quareto.orahi.AppController;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Log {

	/**
	 * d writes at info level, not debug level, so its output shows under the same level as i.
	 */
	synchronized public static void d(String tag, String message) {
		AppController.getInstance();
		// Appending "" turns a null message into the text "null" before it is handed to
		// android.util.Log.
		if (AppController.getDebugMode())
			android.util.Log.i(tag, message + "");
	}

	synchronized public static void i(String tag, String message) {
		AppController.getInstance();
		if (AppController.getDebugMode())
			android.util.Log.i(tag, message + "");
	}

	synchronized public static void e(String tag, String message) {
		AppController.getInstance();
		if (AppController.getDebugMode())
			android.util.Log.e(tag, message + "");
	}

	synchronized public static void e(String tag, String message, Exception exception) {
		AppController.getInstance();
		if (AppController.getDebugMode()) {
			android.util.Log.e(tag, message + "");
			// The stack trace goes to standard error, apart from the tagged message above it.
			exception.printStackTrace();
		}
	}

	synchronized public static void w(String tag, String message) {
		AppController.getInstance();
		if (AppController.getDebugMode())
			android.util.Log.w(tag, message + "");
	}

	synchronized public static void v(String tag, String message) {
		AppController.getInstance();
		if (AppController.getDebugMode())
			android.util.Log.v(tag, message + "");
	}

	public static void appendLog(String text) {
		File logFile = new File(Environment.getExternalStorageDirectory(), "orahiLog.txt");
		// If createNewFile fails, the error is printed and the write below is still tried;
		// FileWriter creates a missing file itself.
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// true to append to the file
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(text);
			// Each call ends its text with the platform line separator, so one call gives one
			// line.
			buf.newLine();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
