package com.jalvedex.chatitem;

import java.io.Serializable;

/**
 * One message of a chat. Types: 1 system, 2 sent by the user, 3 received.
 */
public class ChatMessage implements Serializable {
	public final int type;
	public final ChatTarget from; // null for system messages
	public final CharSequence content;
	public final int chatType;
	public final long time = System.currentTimeMillis();

	public ChatMessage(int type, ChatTarget from, CharSequence content, int chatType) {
		this.type = type;
		this.from = from;
		this.content = content;
		this.chatType = chatType;
	}
}
