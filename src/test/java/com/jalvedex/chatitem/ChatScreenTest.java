package com.jalvedex.chatitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.jalvedex.chat.ChatActivity;
import com.jalvedex.view.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The chat items as the chat screen joins them: its handlers, listeners and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
	private final UserSession session = Papaya.getSession();
	private ActivityController<ChatActivity> controller;
	private ChatActivity host;

	@Before
	public void clearSession() {
		session.getChattings().clear();
		session.getFriends().clear();
		session.getPrivateChats().clear();
		session.getPrivateChatWhiteList().clear();
	}

	@After
	public void closeHost() {
		if (controller != null)
			controller.destroy();
	}

	private void open(ChatTarget... chats) {
		for (ChatTarget chat : chats)
			session.getChattings().add(chat);
		controller = Robolectric.buildActivity(ChatActivity.class).setup();
		host = controller.get();
	}

	private void act(int id) {
		host.actionsButton.delegate.onActionSelected(host.actionsButton, new Action(id));
	}

	private void actOnCard(UserCard card, int id) {
		host.cardButton.card = card;
		host.cardButton.delegate.onActionSelected(host.cardButton, new Action(id));
	}

	private boolean showing(int dialogId) {
		Dialog dialog = shadowOf(host).getDialogById(dialogId);
		return dialog != null && dialog.isShowing();
	}

	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	private static PrivateChat privateChat(int userId, String nickname) {
		PrivateChat chat = new PrivateChat();
		chat.userId = userId;
		chat.nickname = nickname;
		return chat;
	}

	private static UserCard card(int userId, int sid, String nickname) {
		UserCard card = new UserCard();
		card.userId = userId;
		card.sid = sid;
		card.nickname = nickname;
		return card;
	}

	@Test
	public void privateChatActions() {
		PrivateChat chat = privateChat(5, "小红");
		open(chat);
		assertEquals("小红", host.getTitle().toString());
		assertTrue(chat.isChatActive());

		act(7);
		assertEquals(new HashSet<Integer>(Arrays.asList(5)), session.getPrivateChatWhiteList());
		// the card listener redraws the screen with the system message
		assertEquals("已允许对方与你私聊", host.messageView.getText().toString().trim());
		act(6);
		assertTrue(session.getPrivateChatWhiteList().isEmpty());
		assertEquals(1, chat.messages.get(1).type);
		assertTrue(host.messageView.getText().toString().endsWith("已不允许对方与你私聊\n"));

		act(3);
		assertTrue(showing(5));
		act(1);
		assertEquals("home of user 5", lastLog("Navigation"));
		act(5); // only for rooms
		assertNull(shadowOf(host).getDialogById(2));
	}

	@Test
	public void roomActionsChangeWhiteListOfMembers() {
		ChatRoom room = new ChatRoom();
		room.name = "大厅";
		room.members.add(card(1, 10, "甲"));
		room.members.add(card(2, 20, "乙"));
		open(room);
		session.getPrivateChatWhiteList().add(9);

		act(7);
		assertTrue(room.privateChatEnabled);
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 9)), session.getPrivateChatWhiteList());
		act(6);
		assertFalse(room.privateChatEnabled);
		// members are taken out by id; others stay
		assertEquals(new HashSet<Integer>(Arrays.asList(9)), session.getPrivateChatWhiteList());
		assertEquals("本聊天室已开启私聊\n本聊天室已关闭私聊\n", host.messageView.getText().toString());

		act(3); // only for user chats
		assertNull(shadowOf(host).getDialogById(5));
		act(5);
		assertTrue(showing(2));
	}

	@Test
	public void groupActionsSetFlagAndSendRequests() {
		GroupChat group = new GroupChat();
		group.groupId = 7;
		group.name = "棋友";
		group.flags = 4;
		open(group);

		act(11);
		assertEquals(5, group.flags);
		assertEquals("send 315 [7, 1]", lastLog("Papaya"));
		act(12);
		assertEquals(4, group.flags);
		assertEquals("send 315 [7, 0]", lastLog("Papaya"));
		act(9);
		assertEquals("page static_manage_chatgroup?gid=7", lastLog("Navigation"));
		act(8);
		assertTrue(showing(4));
		act(10);
		assertTrue(showing(3));
		act(99);
		assertEquals("unknown action: 99", lastLog("chat"));
	}

	@Test
	public void cardDialogOpensPrivateChatsAndSendsRequests() {
		ChatRoom room = new ChatRoom();
		room.roomId = 12;
		room.name = "大厅";
		open(room);
		UserChat friend = new UserChat();
		friend.userId = 4;
		friend.nickname = "老友";
		session.getFriends().add(friend);

		act(5);
		actOnCard(card(3, 30, "小明"), 4);
		assertFalse(showing(2));
		assertEquals("send 48 [12, 3]", lastLog("Papaya"));

		act(5);
		actOnCard(card(3, 30, "小明"), 2);
		assertFalse(showing(2));
		PrivateChat created = session.getPrivateChats().findBySID(30);
		assertNotNull(created);
		assertEquals("小明", created.nickname);
		assertEquals(3, created.userId);
		assertTrue(session.getPrivateChatWhiteList().contains(3));
		assertSame(created, host.currentTarget);
		assertEquals("小明", host.getTitle().toString());
		assertEquals("大厅  小明", host.chattingBar.getText().toString());

		// an existing private chat (by sid) and a friend (by user id) are reused
		act(5);
		actOnCard(card(3, 30, "小明"), 2);
		assertEquals(1, session.getPrivateChats().size());
		act(5);
		actOnCard(card(4, 40, "老友"), 2);
		assertSame(friend, host.currentTarget);
		assertNull(session.getPrivateChats().findBySID(40));
		assertEquals(3, session.getChattings().size());

		act(5);
		actOnCard(card(3, 30, "小明"), 1);
		assertFalse(showing(2));
		assertEquals("home of user 3", lastLog("Navigation"));
	}

	@Test
	public void dataListenerRedrawsClosesAndFinishes() {
		PrivateChat a = privateChat(1, "甲"), b = privateChat(2, "乙"), c = privateChat(3, "丙");
		open(a, b);
		assertSame(a, host.currentTarget);
		assertEquals("甲  乙", host.chattingBar.getText().toString());

		// a message to a chat not shown is counted as unread
		c.addChatMessage("在吗", c, 0);
		a.addChatMessage("你好", a, 0);
		session.fireDataStateChanged();
		assertEquals("甲  乙  丙 (1)", host.chattingBar.getText().toString());
		assertEquals(0, a.messages.getUnread());

		// the current chat removed elsewhere is closed and the first left is shown
		session.getChattings().remove(a);
		session.getChattings().fireDataStateChanged();
		assertSame(b, host.currentTarget);
		assertFalse(a.isChatActive());
		assertEquals("乙  丙 (1)", host.chattingBar.getText().toString());

		act(0);
		assertSame(c, host.currentTarget);
		assertEquals(0, c.messages.getUnread());
		assertEquals("丙", host.chattingBar.getText().toString());
		assertEquals("在吗\n", host.messageView.getText().toString());
		assertFalse(host.isFinishing());
		act(0);
		assertTrue(host.isFinishing());
	}

	@Test
	public void emoticonIsAppendedToInput() {
		open(privateChat(1, "甲"));
		host.inputBox.setText("你好");
		host.showDialog(0);
		host.emoticonPanel.delegate.onEmoticonSelected(host.emoticonPanel, 2, "[微笑]");
		assertEquals("你好[微笑]", host.inputBox.getText().toString());
		assertFalse(showing(0));
	}
}
