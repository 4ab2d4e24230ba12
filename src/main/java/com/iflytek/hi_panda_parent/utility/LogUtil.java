/*
 * Writes log messages to Android logcat at debug, info and error levels. While the enabled flag is
 * set, it also appends each message to LogFile.log under logDir, with a timestamp and a one-letter
 * level. The Throwable overloads add a stack trace. That trace is empty when any exception in the
 * cause chain is an UnknownHostException.
 */
package com.iflytek.hi_panda_parent.utility;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogUtil {

	/**
	 * While this is false, writeLogFile returns at once and messages go only to logcat.
	 */
	private static boolean enabled;

	/**
	 * The log file path is built as logDir + "/LogFile.log", and the directory is created on first
	 * write if absent.
	 */
	private static String logDir;

	public static int debug(String tag, String msg) {
		writeLogFile(Log.DEBUG, tag, msg);
		// The file write happens first, and the caller gets Log.d's result, not whether the file
		// write succeeded.
		return Log.d(tag, msg);
	}

	public static int debug(String tag, String msg, Throwable e) {
		// A null Throwable adds only a trailing newline to msg.
		return debug(tag, msg + '\n' +stackTraceToString(e));
	}

	public static int info(String tag, String msg) {
		writeLogFile(Log.INFO, tag, msg);
		return Log.i(tag, msg);
	}

	public static int error(String tag, String msg) {
		writeLogFile(Log.ERROR, tag, msg);
		return Log.e(tag, msg);
	}

	public static int error(String tag, String msg, Throwable e) {
		return error(tag, msg + '\n' + stackTraceToString(e));
	}

	public static String stackTraceToString(Throwable e) {
		Throwable throwable = e;
		if (null == throwable) {
			return "";
		}

		// 网络不可达时不输出堆栈
		while (null != throwable) {
			Throwable t = throwable;
			if (t instanceof UnknownHostException) {
				return "";
			}
			throwable = t.getCause();
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// The trace is printed from the original e, so it includes every cause.
		e.printStackTrace(printWriter);
		printWriter.flush();
		return writer.toString();
	}

	private static boolean writeLogFile(int logLevel, String tag, String logText) {

		if (!enabled) {
			return false;
		}

		final String datePattern = "yyyy-MM-dd HH:mm:ss";

		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		DateFormat format = new SimpleDateFormat(datePattern, Locale.getDefault());
		String dateText = format.format(new Date());

		StringBuilder text = new StringBuilder();
		text.append(dateText);
		text.append(" ");
		// Each level maps to one letter; an unmatched level adds no letter, which leaves two
		// spaces before the tag.
		switch (logLevel) {
			case Log.WARN:
				text.append("W");
				break;

			case Log.ERROR:
				text.append("E");
				break;

			case Log.DEBUG:
				text.append("D");
				break;

			case Log.VERBOSE:
				text.append("V");
				break;

			case Log.INFO:
				text.append("I");
				break;

			default:
				break;
		}

		text = text.append(" ").append(tag).append(": ").append(logText)
				.append("\r\n");
		try {
			String dirPath = logDir + "/";
			File file = new File(dirPath);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					return false;
				}
			}

			// The file is opened in append mode, so each call adds one CRLF-terminated line and
			// then closes the stream.
			FileOutputStream logStream = new FileOutputStream(dirPath
					+ ("LogFile" + ".log"), true);
			try {
				logStream.write(text.toString().getBytes());
				logStream.flush();
			} finally {
				logStream.close();
			}

			return true;
		} catch (Exception e) {
			// This failure goes straight to Log.e, not through error(), which would call
			// writeLogFile again.
			Log.e("LogUtil", "save log file failed : ", e);
			return false;
		}
	}
}
