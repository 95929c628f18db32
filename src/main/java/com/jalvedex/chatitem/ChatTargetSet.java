package com.jalvedex.chatitem;

/**
 * The chats open on the chat screen, in the order they were opened.
 */
public class ChatTargetSet extends ChatGroup<ChatTarget> {
}
