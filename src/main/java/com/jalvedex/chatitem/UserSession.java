package com.jalvedex.chatitem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in user's chats: friends, private chats, the chats open on the chat screen, and the
 * ids of the users allowed to chat privately.
 */
public class UserSession {
	/** The signed-in user, sender of the user's own messages; the sign-in sets it. */
	public static UserChat selfUser;

	private final FriendList friends = new FriendList();
	private final PrivateChatList privateChats = new PrivateChatList();
	private final ChatTargetSet chattings = new ChatTargetSet();
	private final Set<Integer> privateChatWhiteList = Collections.synchronizedSet(new HashSet<Integer>());

	public ChatTargetSet getChattings() {
		return chattings;
	}

	public FriendList getFriends() {
		return friends;
	}

	public Set<Integer> getPrivateChatWhiteList() {
		return privateChatWhiteList;
	}

	public PrivateChatList getPrivateChats() {
		return privateChats;
	}

	/**
	 * Tells the listeners of each of the session's lists that it changed.
	 */
	public void fireDataStateChanged() {
		friends.fireDataStateChanged();
		privateChats.fireDataStateChanged();
		chattings.fireDataStateChanged();
	}

	public static class FriendList extends ChatGroup<UserChat> {
		public synchronized UserChat findByUserID(int userId) {
			for (UserChat friend : items) {
				if (friend.userId == userId)
					return friend;
			}
			return null;
		}
	}

	public static class PrivateChatList extends ChatGroup<PrivateChat> {
		public synchronized PrivateChat findBySID(int sid) {
			for (PrivateChat chat : items) {
				if (chat.sid == sid)
					return chat;
			}
			return null;
		}
	}
}
