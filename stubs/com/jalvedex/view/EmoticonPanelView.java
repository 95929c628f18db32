/*
 * Stand-in for the social SDK's emoticon picker (a sign-in and social service not rebuilt here):
 * it holds the delegate told of the chosen emoticon.
 */
package com.jalvedex.view;

import android.content.Context;
import android.view.View;

public class EmoticonPanelView extends View {
	public interface Delegate {
		void onEmoticonSelected(EmoticonPanelView view, int emoticonIndex, String emoticonCode);
	}

	public Delegate delegate;

	public EmoticonPanelView(Context context) {
		super(context);
	}
}
