/*
 * Stand-in for the social SDK's chat screen (a sign-in and social service not rebuilt here). It
 * does the host's part for the chat items: creates their handlers and listeners, registers the
 * listeners (the data listener on the session's open chats, the card listener on the chat shown),
 * shows the open chats, the current chat's messages and an input box, and has a plain dialog for
 * each dialog id the handlers use.
 */
package com.jalvedex.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.chatitem.ChatActionHandler;
import com.jalvedex.chatitem.ChatCardListener;
import com.jalvedex.chatitem.ChatDataListener;
import com.jalvedex.chatitem.ChatDialogActionHandler;
import com.jalvedex.chatitem.ChatMessage;
import com.jalvedex.chatitem.ChatTarget;
import com.jalvedex.chatitem.ChatTargetSet;
import com.jalvedex.chatitem.EmoticonSelectHandler;
import com.jalvedex.chatitem.Papaya;
import com.jalvedex.view.ActionsImageButton;
import com.jalvedex.view.EmoticonPanelView;

public class ChatActivity extends Activity {
	public ChatTarget currentTarget;
	public EditText inputBox;
	public TextView chattingBar;
	public TextView messageView;
	/** The chat actions button, and the one on the user card of dialog 2. */
	public ActionsImageButton actionsButton;
	public ActionsImageButton cardButton;
	public EmoticonPanelView emoticonPanel;
	private ChatDataListener dataListener;
	private ChatCardListener cardListener;
	private ChatTarget shown; // the chat the card listener is on

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chattingBar = new TextView(this);
		actionsButton = new ActionsImageButton(this);
		actionsButton.delegate = new ChatActionHandler(this);
		messageView = new TextView(this);
		inputBox = new EditText(this);
		cardButton = new ActionsImageButton(this);
		cardButton.delegate = new ChatDialogActionHandler(this);
		emoticonPanel = new EmoticonPanelView(this);
		emoticonPanel.delegate = new EmoticonSelectHandler(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(chattingBar);
		layout.addView(actionsButton);
		layout.addView(messageView);
		layout.addView(inputBox);
		setContentView(layout);

		cardListener = new ChatCardListener(this);
		dataListener = new ChatDataListener(this);
		ChatTargetSet chattings = Papaya.getSession().getChattings();
		chattings.registerListener(dataListener);
		// Opens the first open chat, or finishes with none.
		dataListener.onDataStateChanged(chattings);
	}

	@Override
	protected void onDestroy() {
		Papaya.getSession().getChattings().unregisterListener(dataListener);
		show(null);
		super.onDestroy();
	}

	private void show(ChatTarget target) {
		if (target == shown)
			return;
		if (shown != null) {
			shown.unregisterListener(cardListener);
			shown.setChatActive(false);
		}
		shown = target;
		if (target != null) {
			target.setChatActive(true);
			target.registerListener(cardListener);
		}
	}

	public void refreshWithCard(ChatTarget target, boolean animated) {
		currentTarget = target;
		show(target);
		setTitle(target.getTitle());
		StringBuilder text = new StringBuilder();
		if (target.messages != null) {
			for (ChatMessage msg : target.messages)
				text.append(msg.content).append('\n');
		}
		messageView.setText(text);
	}

	public void refreshChattingBar(ChatTargetSet chattings) {
		if (currentTarget != shown)
			refreshWithCard(currentTarget, false);
		StringBuilder text = new StringBuilder();
		for (ChatTarget target : chattings.toList()) {
			text.append(target.getTitle());
			int unread = target.messages == null ? 0 : target.messages.getUnread();
			if (unread > 0)
				text.append(" (").append(unread).append(')');
			text.append("  ");
		}
		chattingBar.setText(text.toString().trim());
	}

	/** Closes the current chat; the data listener then opens the next or finishes. */
	public void closeActiveChat() {
		ChatTargetSet chattings = Papaya.getSession().getChattings();
		ChatTarget closed = currentTarget;
		currentTarget = null;
		chattings.remove(closed);
		chattings.fireDataStateChanged();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 0:
			return builder.setTitle("表情").setView(emoticonPanel).create();
		case 2:
			return builder.setTitle("用户").setView(cardButton).create();
		case 3:
		case 4:
		case 5:
			return builder.setMessage("此功能由社交服务提供").create();
		}
		return null;
	}
}
