/*
 * Sends tagged log lines to logcat and, once a directory is set, appends them to a file named
 * after the moment init ran. Each level method funnels into log. log takes the time and caller
 * thread id, then queues the work on one background thread, so output keeps call order. logLevel
 * is read on that thread when each queued message runs.
 */
package com.netease.neliveplayer.util.log;

import android.text.TextUtils;
import android.util.Log;

import com.netease.neliveplayer.util.storage.a;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FileLogger {

	private static final String LOG_FILE_NAME_SUFFIX = ".log";
	private static String logDir;
	private static String logFileName;
	private static int logLevel = Log.DEBUG;
	/**
	 * Only the worker runnable uses this formatter, so one thread at a time formats with it.
	 */
	private static final DateFormat logTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
	private static final DateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
	private static final Executor logExecutor = Executors.newSingleThreadExecutor();

	public static void init(String logDir, int logLevel) {

		FileLogger.logDir = logDir;
		FileLogger.logLevel = logLevel;
		// The name is fixed when init is called, so each init call starts a new file rather than
		// reusing an earlier one.
		FileLogger.logFileName = fileNameFormat.format(new Date()) + LOG_FILE_NAME_SUFFIX;
	}

	public static void info(final String tag, final String msg) {
		log(Log.INFO, tag, msg, null);
	}

	public static void error(final String tag, final String msg) {
		errorWithThrowable(tag, msg, null);
	}

	public static void errorWithThrowable(final String tag, final String msg,
										  final Throwable throwable) {
		log(Log.ERROR, tag, msg, throwable);
	}

	public static void debug(final String tag, final String msg) {
		log(Log.DEBUG, tag, msg, null);
	}

	public static void warn(final String tag, final String msg) {
		log(Log.WARN, tag, msg, null);
	}

	private static void log(final int level, final String tag, final String msg,
							final Throwable throwable) {
		// These are taken on the caller's thread because inside run they would give the worker's
		// id and a later time.
		final long timestamp = System.currentTimeMillis();
		final long threadId = Thread.currentThread().getId();
		logExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final String time = logTimeFormat.format(new Date(timestamp));
				Log.println(level, tag, threadId + "/" + msg + "\n" + Log.getStackTraceString(throwable));
				// Android level constants rise with severity, from DEBUG 3 to ERROR 6. With
				// logLevel WARN, only warn and error messages reach the file, while logcat above
				// still gets every message.
				if (logLevel <= level) {
					if (!TextUtils.isEmpty(logDir)) {
						StringBuilder sb = new StringBuilder();
						sb.append(time).append(": ").append(tag).append(": ").append(msg).append("\n");
						if (throwable != null) {
							sb.append(Log.getStackTraceString(throwable)).append("\n");
						}
						appendToFile(sb.toString(), getLogFilePath());
					}
				}
			}
		});
	}

	public static void disable() {
		// ASSERT (7) is above ERROR (6), the highest level the public methods pass. The file check
		// in log therefore fails for every later message, and also for messages still queued.
		logLevel = Log.ASSERT;
	}

	private static boolean appendToFile(String data, String filePath) {

		if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(filePath)) {
			boolean result = false;
			a.a().c();
			try {
				try (BufferedWriter bufw = new BufferedWriter(new FileWriter(filePath, true))) {
					bufw.write(data);
					bufw.flush();
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		} else {
			return false;
		}
	}

	/**
	 * init must have set logDir first, since new File(null) throws. The directory is created if
	 * missing. With logDir "logs" or "logs/", the result is "logs/" followed by the session file
	 * name.
	 */
	public static String getLogFilePath() {
		File logDirFile = new File(logDir);
		if (!logDirFile.exists()) {
			logDirFile.mkdirs();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(logDir);
		if (!logDir.endsWith("/")) {
			sb.append("/");
		}
		sb.append(logFileName);
		return sb.toString();
	}
}
