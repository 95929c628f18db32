/*
 * Reacts to a choice from the chat screen's action button by switching on the action's id and
 * acting on the activity's current chat target. Most branches first check the target's runtime
 * type, so an action that does not fit the current kind of chat does nothing. The private-chat
 * toggles update the target's visible messages and the session's private-chat whitelist, then fire
 * a data-state change so listeners redraw. Any exception is caught and logged, so a failed action
 * never reaches the button's caller.
 */
package com.jalvedex.chatitem;

import com.jalvedex.chat.ChatActivity;
import com.jalvedex.view.Action;
import com.jalvedex.view.ActionsImageButton;

public final class ChatActionHandler implements ActionsImageButton.Delegate {
	private ChatActivity activity;

	public ChatActionHandler(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onActionSelected(ActionsImageButton imgBtn, Action action) {
		try {
			// The session is fetched up front for every id, although only the private-chat
			// branches use its whitelist.
			UserSession session = Papaya.getSession();
			switch (action.id) {
			case 1: {
				if (activity.currentTarget instanceof UserChat) {
					UserChat chat = (UserChat) activity.currentTarget;
					Navigation.openHome(activity, chat.getUserID());
				}
			}
				break;
			case 0: {
				if (activity.currentTarget != null)
					activity.closeActiveChat();
			}
				break;
			case 3: {
				// Returning here ends the handler for any target other than a user chat; the
				// effect is the same as a break because nothing follows the switch inside the try.
				if (!(activity.currentTarget instanceof UserChat))
					return;
				activity.showDialog(5);
			}
				break;
			case 8: {
				activity.showDialog(4);
			}
				break;
			case 5: {
				if (activity.currentTarget instanceof ChatRoom) {
					activity.showDialog(2);
				}
			}
				break;
			case 6: {
				if (activity.currentTarget instanceof ChatRoom) {
					ChatRoom room = (ChatRoom) activity.currentTarget;
					room.addSystemMessage(Papaya.getString("privateoff_info"));
					room.privateChatEnabled = false;
					// Each current member's user id is dropped from the whitelist; the loop covers
					// only the members present at this moment.
					for (int i = 0; i < room.members.size(); ++i) {
						session.getPrivateChatWhiteList().remove(room.members.get(i).userId);
					}
					room.fireDataStateChanged();
				} else if (activity.currentTarget instanceof PrivateChat) {
					activity.currentTarget
							.addSystemMessage(Papaya
									.getString("chat_msg_sys_private_chat_off"));
					session.getPrivateChatWhiteList().remove(
							((PrivateChat) activity.currentTarget).userId);
					activity.currentTarget.fireDataStateChanged();
				}
			}
				break;
			case 7: {
				if (activity.currentTarget instanceof ChatRoom) {
					ChatRoom room = (ChatRoom) activity.currentTarget;
					room.addSystemMessage(Papaya.getString("privateon_info"));
					// Mirrors the case above: the flag is set before the whitelist is filled, and
					// the change is announced only once both are done.
					room.privateChatEnabled = true;
					for (int i = 0; i < room.members.size(); ++i) {
						session.getPrivateChatWhiteList().add(room.members.get(i).userId);
					}
					room.fireDataStateChanged();
				} else if (activity.currentTarget instanceof PrivateChat) {
					activity.currentTarget
							.addSystemMessage(Papaya
									.getString("chat_msg_sys_private_chat_on"));
					session.getPrivateChatWhiteList().add(
							((PrivateChat) activity.currentTarget).userId);
					activity.currentTarget.fireDataStateChanged();
				}
			}
				break;
			case 9: {
				if (activity.currentTarget instanceof GroupChat)
					Navigation.openPRIALink(
							activity,
							"static_manage_chatgroup?gid="
									+ ((GroupChat) activity.currentTarget).groupId);
			}
				break;
			case 10: {
				activity.showDialog(3);
			}
				break;
			case 11: {
				if (activity.currentTarget instanceof GroupChat) {
					GroupChat chat = (GroupChat) activity.currentTarget;
					// The request carries the group id and 1, and the same 1 is then written into
					// the local flags, so the displayed state matches what was sent.
					Papaya.send(315, chat.groupId, 1);
					chat.flags = StringUtils.bitSet(chat.flags, 0, 1);
					chat.fireDataStateChanged();
				}
			}
				break;
			case 12: {
				if (activity.currentTarget instanceof GroupChat) {
					GroupChat chat = (GroupChat) activity.currentTarget;
					// Counterpart of the case above, with 0 in both the request and the local
					// flags.
					Papaya.send(315, chat.groupId, 0);
					chat.flags = StringUtils.bitSet(chat.flags, 0, 0);
					chat.fireDataStateChanged();
				}
			}
				break;
			// Unlisted ids are only logged, never thrown.
			default:
				Logger.e("unknown action: " + action.id);
				break;
			}
		} catch (Exception e) {
			Logger.e(e, "Error occurred in onActionSelected");
		}
	}
}
