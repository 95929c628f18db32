/*
 * Stand-in for the social SDK's button that offers actions on a card (a sign-in and social service
 * not rebuilt here): it holds the card and the delegate told of the chosen action.
 */
package com.jalvedex.view;

import android.content.Context;
import android.widget.ImageButton;

public class ActionsImageButton extends ImageButton {
	public interface Delegate {
		void onActionSelected(ActionsImageButton button, Action action);
	}

	public Object card;
	public Delegate delegate;

	public ActionsImageButton(Context context) {
		super(context);
	}
}
