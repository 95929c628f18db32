package com.jalvedex.chatitem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A chat's messages, oldest first, with the count of those not read yet.
 */
public class MessageList extends ArrayList<ChatMessage> {
	private int unread;

	public int getUnread() {
		return unread;
	}

	public void increaseUnread() {
		++unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	/**
	 * The time of the last message as hours and minutes, or "" with no messages.
	 */
	public String getTimeLabel() {
		if (isEmpty())
			return "";
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(get(size() - 1).time));
	}
}
