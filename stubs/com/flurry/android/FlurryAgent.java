/*
 * Stand-in for Flurry analytics, which the package registry here does not serve: it logs the
 * sessions and events that the app reports instead of sending them.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end: " + context.getClass().getSimpleName());
	}

	public static void onEvent(String event) {
		Log.i(TAG, "event: " + event);
	}
}
