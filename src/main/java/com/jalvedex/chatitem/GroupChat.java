package com.jalvedex.chatitem;

/**
 * A chat group that users join; bit 0 of flags is the one the chat screen turns on and off.
 */
public class GroupChat extends ChatTarget {
	public int groupId;
	public String name;
	public int flags;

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
