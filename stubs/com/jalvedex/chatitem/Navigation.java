/*
 * Stand-in for the social SDK's page navigation (a sign-in and social service not rebuilt here):
 * the pages asked for are logged instead of opened.
 */
package com.jalvedex.chatitem;

import android.content.Context;
import android.util.Log;

public final class Navigation {
	private static final String TAG = "Navigation";

	private Navigation() {
	}

	public static void openHome(Context context, int userId) {
		Log.i(TAG, "home of user " + userId);
	}

	public static void openPRIALink(Context context, String link) {
		Log.i(TAG, "page " + link);
	}
}
