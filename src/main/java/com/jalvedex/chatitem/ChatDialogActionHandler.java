/*
 * Handles actions picked in the user-card dialog. Each known id first dismisses dialog 2, then
 * uses the card attached to the pressed button to start a private chat, send a message carrying
 * the room and user ids, or open the user's home page. Exceptions are logged rather than
 * propagated.
 */
package com.jalvedex.chatitem;

import com.jalvedex.chat.ChatActivity;
import com.jalvedex.view.Action;
import com.jalvedex.view.ActionsImageButton;

public final class ChatDialogActionHandler implements ActionsImageButton.Delegate {
	private ChatActivity activity;

	public ChatDialogActionHandler(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onActionSelected(final ActionsImageButton imgBtn,
			Action action) {
		UserSession session = Papaya.getSession();
		try {
			// The button's card must be a UserCard; otherwise the cast throws and is logged below.
			UserCard card = (UserCard) imgBtn.card;
			switch (action.id) {
			case 2: {
				activity.dismissDialog(2);

				session.getPrivateChatWhiteList().add(card.userId);

				// An existing chat is reused before one is created: a friend with the same user id
				// wins, then a private chat with the same sid, and only when both are missing is a
				// new PrivateChat built from the card and registered.
				ChatTarget chatTarget = session.getFriends().findByUserID(
						card.userId);
				if (chatTarget == null) {
					chatTarget = session.getPrivateChats().findBySID(card.sid);
				}
				if (chatTarget == null) {
					PrivateChat chat = new PrivateChat();
					chat.nickname = card.nickname;
					chat.userId = card.userId;
					chat.sid = card.sid;

					session.getPrivateChats().add(chat);
					chatTarget = chat;
				}
				session.getChattings().add(chatTarget);

				// The target is shown first, then the target and the session announce their
				// changes so other listeners catch up.
				activity.refreshWithCard(chatTarget, false);
				chatTarget.fireDataStateChanged();
				session.fireDataStateChanged();
			}
				break;
			case 4: {
				activity.dismissDialog(2);
				if (activity.currentTarget instanceof ChatRoom) {
					ChatRoom chat = (ChatRoom) activity.currentTarget;
					Papaya.send(48, chat.roomId,
							card.userId);
				}
			}
				break;
			case 1: {
				activity.dismissDialog(2);
				Navigation.openHome(activity, card.userId);
			}
				break;
			default:
				Logger.e("unknown action id: " + action.id);
				break;
			}
		} catch (Exception e) {
			Logger.e(e, "Failed in onActionSelected");
		}
	}
}
