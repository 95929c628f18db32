/*
 * Shows one settings row that binds one emulator action to an Android keycode. Tapping the row
 * opens KeyBindingActivity. The row's index is the request code, so the host activity can route
 * the result back to setValue, which persists the code and rebinds the row. The bound code is an
 * int stored under the preference key, and onBindView shows it through translate. A value of 0
 * means no key is bound.
 */
package com.melronia.elverel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elverel.tomy.R;

public class KeyBindingPreference extends Preference {
	/**
	 * Position of this row in the host's list. It doubles as the request code, so a key-capture
	 * result can be matched back to this row.
	 */
	int index;
	/**
	 * Keycode currently bound, kept in step with the persisted int. It starts at 0, which
	 * translate shows as the unbound label.
	 */
	int keyValue;
	public KeyBindingPreference(Context context,int idx,String name,String key,int value) {
		super(context);
		this.setTitle(name);
		this.setKey(key);
		// The default is an Integer, which onSetInitialValue uses when nothing has been persisted
		// yet.
		this.setDefaultValue(value);
		this.index=idx;
		// The widget layout needs a TextView with id shortcut. Without it, onBindView silently
		// shows no label.
		this.setWidgetLayoutResource(R.layout.preference_keypad);
	}
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView myTextView = (TextView) view.findViewById(R.id.shortcut);

		if (myTextView != null) {
			myTextView.setText(translate(keyValue));
		}
	}
	/**
	 * The context must be an Activity, or the cast throws. The preference key travels as the "key"
	 * extra, and index is the request code the host uses in onActivityResult.
	 */
	@Override
	protected void onClick() {
		((Activity) this.getContext()).startActivityForResult(new Intent(getContext(),KeyBindingActivity.class)
		.putExtra("key", this.getKey()), this.index);
	}
	/**
	 * Builds a label from a keycode. 0 gives the unbound label. Digit and letter codes are
	 * computed from their offset in contiguous keycode ranges. Listed named keys get fixed text,
	 * and anything else falls to the default, which appends the raw number.
	 */
	protected static String translate(int code) {

		String text;
		if (code==0)
			text="未绑定按键";
		else if (KeyEvent.KEYCODE_0<=code && code<=KeyEvent.KEYCODE_9)
			text=(code-KeyEvent.KEYCODE_0)+"键";
		else if (KeyEvent.KEYCODE_A <=code && code<=KeyEvent.KEYCODE_Z)
			text=((char)(code+'A'-KeyEvent.KEYCODE_A))+"键";
		else {
		switch (code) {
		case KeyEvent.KEYCODE_UNKNOWN:
			text="未知";
			break;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			text="Soft Left";
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			text="Soft Right";
			break;
		case KeyEvent.KEYCODE_MENU:
			text="菜单键";
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			text="导航键↑";
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			text="导航键↓";
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			text="导航键←";
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			text="导航键→";
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			text="导航键OK";
			break;
		case KeyEvent.KEYCODE_BACK:
			text="回退键";
			break;
		case KeyEvent.KEYCODE_CALL:
			text="通话键";
			break;
		case KeyEvent.KEYCODE_ENDCALL:
			text="挂断键";
			break;
		case KeyEvent.KEYCODE_HOME:
			text="Home键";
			break;
	    case KeyEvent.KEYCODE_CLEAR:
	    	text="清除键";
	    	break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			text="音量↑";
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			text="音量↓";
			break;
		case KeyEvent.KEYCODE_STAR:
			text="*键";
			break;
		case KeyEvent.KEYCODE_POUND:
			text="Pound";
			break;
		case KeyEvent.KEYCODE_POWER:
			text="电源";
			break;
		case KeyEvent.KEYCODE_CAMERA:
			text="照相键";
			break;
		case KeyEvent.KEYCODE_SEARCH:
			text="搜索";
			break;
		case KeyEvent.KEYCODE_NOTIFICATION:
			text="通知键";
			break;
		case KeyEvent.KEYCODE_FOCUS:
			text="Focus";
			break;
		case KeyEvent.KEYCODE_MUTE:
			text="静音键";
			break;
		case KeyEvent.KEYCODE_HEADSETHOOK:
			text="Headset Hook";
			break;
		case KeyEvent.KEYCODE_ENVELOPE:
			text="Envelope";
			break;
		case KeyEvent.KEYCODE_EXPLORER:
			text="Explorer";
			break;
		case KeyEvent.KEYCODE_GRAVE:
			text="Grave";
			break;
		case KeyEvent.KEYCODE_MINUS:
			text="-键";
			break;
		case KeyEvent.KEYCODE_EQUALS:
			text="=键";
			break;
		case KeyEvent.KEYCODE_LEFT_BRACKET:
			text="[键";
			break;
		case KeyEvent.KEYCODE_RIGHT_BRACKET:
			text="]键";
			break;
		case KeyEvent.KEYCODE_BACKSLASH:
			text="\\键";
			break;
		case KeyEvent.KEYCODE_SEMICOLON:
			text=";键";
			break;
		case KeyEvent.KEYCODE_APOSTROPHE:
			text="'键";
			break;
		case KeyEvent.KEYCODE_SLASH:
			text="/键";
			break;
		case KeyEvent.KEYCODE_AT:
			text="@键";
			break;
		case KeyEvent.KEYCODE_NUM:
			text="Num键";
			break;
		case KeyEvent.KEYCODE_SYM:
			text="Sym键";
			break;
		case KeyEvent.KEYCODE_PLUS:
			text="+键";
			break;
		case KeyEvent.KEYCODE_COMMA:
			text=",键";
			break;
		case KeyEvent.KEYCODE_PERIOD:
			text="Period";
			break;
		case KeyEvent.KEYCODE_SHIFT_LEFT:
			text="左Shift";
			break;
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
			text="右Shift";
			break;
		case KeyEvent.KEYCODE_TAB:
			text="Tab键";
			break;
		case KeyEvent.KEYCODE_SPACE:
			text="空格";
			break;
		case KeyEvent.KEYCODE_ENTER:
			text="回车键";
			break;
		case KeyEvent.KEYCODE_DEL:
			text="删除键";
			break;
		default:
			// A code with no case, say 200, gives the prefix followed by "200".
			text="按键代码:"+code;
			}
		}
		return text;
	}
	/**
	 * Reads the XML defaultValue as an integer and falls back to 0, the unbound code, when none is
	 * given.
	 */
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return (a.getInteger(index, 0));
	}
	/**
	 * A restored value is read with the current keyValue, 0 at this point, as fallback. Otherwise
	 * the default is stored so the next start restores it. A null defaultValue would throw when
	 * unboxed.
	 */
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

		if (restoreValue) {
			keyValue=getPersistedInt(keyValue);
		} else {
			keyValue=(Integer)defaultValue;
			persistInt(keyValue);
		}
	}
	/**
	 * Stores the chosen keycode. notifyChanged makes the row rebind so the new label shows.
	 */
	public void setValue(int keyCode) {
		keyValue=keyCode;
		persistInt(keyValue);
		notifyChanged();
	}
}
