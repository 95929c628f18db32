/*
 * Stand-in for the social SDK's main screen (a sign-in and social service not rebuilt here), which
 * marks chats with unread messages: the mark is logged. Its instance always exists.
 */
package com.jalvedex.base;

import android.util.Log;

import com.jalvedex.chatitem.ChatTarget;

public class EntryActivity {
	public static final EntryActivity instance = new EntryActivity();

	public void indicateUnread(ChatTarget from, CharSequence content) {
		Log.i("EntryActivity", "unread from " + (from == null ? null : from.getTitle()) + ": " + content);
	}
}
