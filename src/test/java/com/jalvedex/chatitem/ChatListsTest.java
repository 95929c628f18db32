package com.jalvedex.chatitem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatListsTest {
	private static UserChat user(String nickname, int state) {
		UserChat chat = new UserChat();
		chat.nickname = nickname;
		chat.state = state;
		return chat;
	}

	private static List<String> titles(ChatGroup<UserChat> group) {
		List<String> titles = new ArrayList<String>();
		for (UserChat chat : group.toList())
			titles.add(chat.getTitle());
		return titles;
	}

	@Test
	public void groupKeepsSortsAndLabelsItsChats() {
		ChatGroup<UserChat> group = new ChatGroup<UserChat>();
		group.setName("好友");
		UserChat li = user("李", 0), wang = user("王", 1), zhao = user("赵", 3), none = user(null, 2);
		assertTrue(group.add(li));
		assertFalse(group.add(li));
		group.add(wang);
		group.add(none);
		assertEquals("好友 (3)", group.getLabel());

		// offline chats come last, then by title with null as ""
		group.sort();
		assertEquals(Arrays.asList(null, "王", "李"), titles(group));
		group.insertSort(zhao);
		assertEquals(Arrays.asList(null, "王", "赵", "李"), titles(group));
		// another chat that sorts equal goes in; the same chat does not go in twice
		group.insertSort(user("赵", 3));
		group.insertSort(zhao);
		assertEquals(Arrays.asList(null, "王", "赵", "赵", "李"), titles(group));
		group.setCardStates(0);
		group.sort();
		assertEquals(Arrays.asList(null, "李", "王", "赵", "赵"), titles(group));

		final List<DataStateSource> told = new ArrayList<DataStateSource>();
		DataStateListener listener = new DataStateListener() {
			@Override
			public boolean onDataStateChanged(DataStateSource sender) {
				told.add(sender);
				return false;
			}
		};
		group.registerListener(listener);
		li.registerListener(listener);
		group.fireAllDataStateChanged();
		assertEquals(Arrays.<DataStateSource>asList(li, group), told);

		group.clear();
		assertTrue(group.sectionHeaderVisible());
		group.setReserveGroupHeader(false);
		assertFalse(group.sectionHeaderVisible());
	}

	@Test
	public void targetKeepsMessagesAndCountsUnread() {
		GroupChat chat = new GroupChat();
		chat.addSystemMessage("系统");
		chat.addSelfMessage("我");
		assertEquals(0, chat.messages.getUnread());
		chat.addChatMessage("一", chat, 1);
		chat.addChatMessage("二", chat, 1);
		assertEquals(2, chat.messages.getUnread());
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(chat.messages.get(0).type,
				chat.messages.get(1).type, chat.messages.get(2).type));
		assertTrue(Papaya.getSession().getChattings().contains(chat));

		chat.setChatActive(true);
		assertEquals(0, chat.messages.getUnread());
		chat.addChatMessage("三", chat, 1);
		assertEquals(0, chat.messages.getUnread());
		assertEquals(5, chat.messages.size());

		assertEquals("忙碌", ChatTarget.getStateString(3));
		assertEquals("", ChatTarget.getStateString(4));
	}

	static class KeyCache extends FileCache {
		KeyCache(Context context) {
			super("keys", context);
		}

		@Override
		protected void doClose() {
		}

		@Override
		protected boolean doInitCache() {
			return true;
		}

		@Override
		protected String keyToStoreName(String key) {
			return Integer.toHexString(key.hashCode());
		}
	}

	@Test
	public void fileCacheStoresAndLoadsBytesByKey() {
		KeyCache cache = new KeyCache(RuntimeEnvironment.getApplication());
		assertTrue(cache.initCache());
		assertTrue(cache.saveBytesWithKey("http://a/1.png", new byte[] {1, 2, 3}));
		assertArrayEquals(new byte[] {1, 2, 3}, cache.loadBytesWithKey("http://a/1.png"));
		assertNull(cache.loadBytesWithKey("http://a/2.png"));
		assertTrue(new File(cache.getCacheDir(), Integer.toHexString("http://a/1.png".hashCode())).isFile());

		cache.clearCache();
		assertNull(cache.loadBytesWithKey("http://a/1.png"));
		assertTrue(cache.getCacheDir().isDirectory());
	}
}
