/*
 * Watches the set of open chats and keeps the chat activity consistent with it. When no chats
 * remain the activity finishes; otherwise it makes sure a current target is chosen and is still in
 * the set.
 */
package com.jalvedex.chatitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jalvedex.chat.ChatActivity;

public final class ChatDataListener implements DataStateListener {
	public static Button getPaymentButton(Activity activity,
			int metaResBackground, int id) {
		return null;
	}

	public static void hideButton(View btn) {

	}

	public static void initialize(Context context) {
	}

	public static void onActivityFinished(int resultCode, Intent data) {
	}

	public static void showCheckoutButton(CheckoutButton btn,
			int metaResIconId, int metaResBackground, int textColor, String id) {
	}

	public static void showPayment(Activity activity, float cost, String name) {

	}

	private ChatActivity activity;

	private ChatDataListener() {
	}

	public ChatDataListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onDataStateChanged(DataStateSource sender) {
		ChatTargetSet chattings = (ChatTargetSet) sender;
		if (chattings.size() == 0)
			activity.finish();
		else {
			// A missing current target falls back to the first open chat, which then always passes
			// the contains check below.
			if (activity.currentTarget == null)
				activity.currentTarget = chattings.get(0);
			// If the current chat has been removed from the set, the activity closes it instead of
			// refreshing the bar.
			if (!chattings.contains(activity.currentTarget))
				activity.closeActiveChat();
			else
				activity.refreshChattingBar(chattings);
		}
		return false;
	}
}
