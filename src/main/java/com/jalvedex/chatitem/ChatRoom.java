package com.jalvedex.chatitem;

import java.util.ArrayList;

/**
 * A public chat room and the users in it; its members may chat privately while
 * privateChatEnabled is on.
 */
public class ChatRoom extends ChatTarget {
	public int roomId;
	public String name;
	public ArrayList<UserCard> members = new ArrayList<UserCard>();
	public boolean privateChatEnabled;

	@Override
	public String getTimeLabel() {
		return messages == null ? "" : messages.getTimeLabel();
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public boolean isGrayScaled() {
		return false;
	}
}
