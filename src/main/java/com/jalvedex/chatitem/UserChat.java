package com.jalvedex.chatitem;

/**
 * A chat with one user, such as a friend; greyed while the user is offline.
 */
public class UserChat extends ChatTarget {
	public int userId;
	public String nickname;

	public int getUserID() {
		return userId;
	}

	@Override
	public String getTimeLabel() {
		return messages == null ? "" : messages.getTimeLabel();
	}

	@Override
	public String getTitle() {
		return nickname;
	}

	@Override
	public boolean isGrayScaled() {
		return state == 0;
	}
}
