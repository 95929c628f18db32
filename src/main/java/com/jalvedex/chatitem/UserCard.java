package com.jalvedex.chatitem;

import java.io.Serializable;

/**
 * What the chat screen knows of a user it shows, such as a chat room member.
 */
public class UserCard implements Serializable {
	public int userId;
	public int sid;
	public String nickname;
}
