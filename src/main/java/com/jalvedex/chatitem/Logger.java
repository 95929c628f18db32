package com.jalvedex.chatitem;

import android.util.Log;

public final class Logger {
	private static final String TAG = "chat";

	private Logger() {
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable t, String msg) {
		Log.e(TAG, msg, t);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String format, Object... args) {
		Log.w(TAG, StringUtils.format(format, args));
	}
}
