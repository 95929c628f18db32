/*
 * Inserts the chosen emoticon's code at the end of the chat input box, then closes the emoticon
 * dialog.
 */
package com.jalvedex.chatitem;

import com.jalvedex.chat.ChatActivity;
import com.jalvedex.view.EmoticonPanelView;

public final class EmoticonSelectHandler implements EmoticonPanelView.Delegate {
	private ChatActivity activity;

	public EmoticonSelectHandler(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onEmoticonSelected(EmoticonPanelView view,
			int emoticonIndex, String emoticonCode) {
		activity.inputBox.append(emoticonCode);
		activity.dismissDialog(0);
	}
}
