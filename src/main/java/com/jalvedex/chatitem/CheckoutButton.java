package com.jalvedex.chatitem;

import android.content.Context;
import android.widget.Button;

/**
 * The button of a payment method (payments are not part of the chat).
 */
public class CheckoutButton extends Button {
	public CheckoutButton(Context context) {
		super(context);
	}
}
