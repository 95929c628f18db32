package com.jalvedex.chatitem;

/**
 * A private chat with a user who need not be a friend, such as a chat room member.
 */
public class PrivateChat extends UserChat {
	public int sid;

	public PrivateChat() {
	}
}
