/*
 * Base for anything the user can chat with, keeping its message list, online state and whether its
 * chat is on screen. Each added message also registers the target among the session's open chats.
 * A chat message that arrives while the chat is not active raises the unread count and an unread
 * indication on the entry activity. Ordering puts offline targets after all others, then sorts by
 * title.
 */
package com.jalvedex.chatitem;

import android.graphics.drawable.Drawable;

import com.jalvedex.base.EntryActivity;

import java.io.Serializable;

public abstract class ChatTarget extends DataNotifier implements Serializable,
		Comparable<ChatTarget> {

	public static String getStateString(int state) {
		// Any state outside 0 to 3 yields the empty string.
		String result = "";
		switch (state) {
		case 0:
			result = Papaya.getString("state_offline");
			break;
		case 1:
			result = Papaya.getString("state_online");
			break;
		case 2:
			result = Papaya.getString("state_idle");
			break;
		case 3:
			result = Papaya.getString("state_busy");
			break;
		}
		return result;
	}

	protected boolean chatActive = false; // Is this chat target being active
	public int state;
	public MessageList messages;

	public ChatMessage addChatMessage(CharSequence content, ChatTarget from,
			int chatType) {
		ChatMessage msg = new ChatMessage(3, from, content,
				chatType);
		this.addMessage(msg);
		// An open chat neither counts the message as unread nor shows an indication.
		if (!chatActive) {
			if (messages != null)
				messages.increaseUnread();
			EntryActivity.instance.indicateUnread(from, content);
		}
		return msg;
	}

	public void addMessage(ChatMessage msg) {
		// The list is created lazily on the first message, so messages stays null for a target
		// that never had one.
		if (messages == null)
			messages = new MessageList();
		messages.add(msg);
		// Adding a message is what puts the target among the session's open chats.
		Papaya.getSession().getChattings().add(this);
	}

	public ChatMessage addSelfMessage(CharSequence content) {
		ChatMessage msg = new ChatMessage(2,
				UserSession.selfUser, content, 0);
		this.addMessage(msg);
		return msg;
	}

	public ChatMessage addSystemMessage(CharSequence content) {
		ChatMessage msg = new ChatMessage(1, null,
				content, 0);
		this.addMessage(msg);
		return msg;
	}

	@Override
	public int compareTo(ChatTarget o) {
		// Example: an offline target against an online one returns 1, so it sorts after; two
		// targets that are both offline or both not offline compare by title, with a null title
		// treated as empty.
		if (this == o)
			return 0;
		// offline targets sort after all others
		if (state == 0 && o.state != 0)
			return 1;
		if (state != 0 && o.state == 0)
			return -1;

		String title1 = getTitle();
		String title2 = o.getTitle();
		return StringUtils.nullAsEmpty(title1).compareTo(
				StringUtils.nullAsEmpty(title2));
	}

	public Drawable getDefaultDrawable() {
		return null;
	}

	public String getImageUrl() {
		return null;
	}

	public int getState() {
		return state;
	}

	public CharSequence getSubtitle() {
		return null;
	}

	public abstract String getTimeLabel();

	public abstract String getTitle();

	public boolean isChatActive() {
		return chatActive;
	}

	public abstract boolean isGrayScaled();

	public void setChatActive(boolean chatActive) {
		this.chatActive = chatActive;
		// Activating a chat clears its unread count; deactivating leaves the count as it is.
		if (chatActive && messages != null)
			messages.setUnread(0);
	}

	public void setState(int state) {
		this.state = state;
	}
}
