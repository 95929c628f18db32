/*
 * Relays a change notification from a single chat target to the chat activity, which redraws using
 * that target's card.
 */
package com.jalvedex.chatitem;

import android.app.Activity;

import com.jalvedex.chat.ChatActivity;
import com.jalvedex.web.WebViewController;

public final class ChatCardListener implements DataStateListener {
	private static boolean isDebugMode() {
		return false;
	}

	private static boolean isSimulationMode() {
		return false;
	}

	private static void initPaymentState() {
	}

	public static void runZongPaymentActivity(Activity activity) {

	}

	public static void start(Activity activity, WebViewController controller,
			String cardName) {
	}

	private ChatActivity activity;

	/**
	 * Leaves activity null, so only an instance made with the other constructor can handle
	 * onDataStateChanged.
	 */
	public ChatCardListener() {
	}

	public ChatCardListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onDataStateChanged(DataStateSource sender) {
		// The sender must be a ChatTarget; any other source fails this cast.
		ChatTarget target = (ChatTarget) sender;
		activity.refreshWithCard(target, false);
		return false;
	}
}
