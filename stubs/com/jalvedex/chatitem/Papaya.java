/*
 * Stand-in for the social SDK's entry point (a sign-in and social service not rebuilt here): one
 * session for the process, the SDK's texts for the keys the chat asks for, and requests to the
 * social server, which are logged instead of sent.
 */
package com.jalvedex.chatitem;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Papaya {
	private static final String TAG = "Papaya";
	private static final UserSession session = new UserSession();
	private static final Map<String, String> texts = new HashMap<String, String>();

	static {
		texts.put("state_offline", "离线");
		texts.put("state_online", "在线");
		texts.put("state_idle", "离开");
		texts.put("state_busy", "忙碌");
		texts.put("privateon_info", "本聊天室已开启私聊");
		texts.put("privateoff_info", "本聊天室已关闭私聊");
		texts.put("chat_msg_sys_private_chat_on", "已允许对方与你私聊");
		texts.put("chat_msg_sys_private_chat_off", "已不允许对方与你私聊");
	}

	private Papaya() {
	}

	public static UserSession getSession() {
		return session;
	}

	public static String getString(String key) {
		return texts.get(key);
	}

	public static void send(int request, Object... args) {
		Log.i(TAG, "send " + request + " " + Arrays.toString(args));
	}
}
