/*
 * Settings screen that builds one KeyBindingPreference per entry of NesView.keypadSettings and
 * spreads them by index over the first four categories of keypad_preference. Each row's index is
 * also its position in keys and its request code, so onActivityResult can hand a captured keycode
 * straight to the row that asked for it.
 */
package com.melronia.elverel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.elverel.tomy.R;

import java.util.Vector;

public class KeypadPreference extends PreferenceActivity {
	Vector<KeyBindingPreference> keys;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.keypad_preference);
			setupPreferences();
		}
		private void setupPreferences() {
			PreferenceScreen root=getPreferenceScreen();
			Vector<PreferenceCategory> categories=new Vector<PreferenceCategory>();
			for (int i=0;i<root.getPreferenceCount();i++) {
				if (root.getPreference(i) instanceof PreferenceCategory) {
					categories.add((PreferenceCategory) root.getPreference(i));
				}
			}
			// The XML must declare at least four categories, in this order. With fewer, get
			// throws.
			PreferenceCategory basicKeypad=categories.get(0);
			PreferenceCategory turboKeypad=categories.get(1);
			PreferenceCategory combineKeypad=categories.get(2);
			PreferenceCategory functionKeypad=categories.get(3);
			keys=new Vector<KeyBindingPreference>();
			for (int i=0;i<NesView.keypadSettings.length;i++) {
				KeyBindingPreference k=new KeyBindingPreference(this,i,this.getString(NesView.keypadNames[i]),
						NesView.keypadSettings[i],NesView.keypadDefaultKeys[i]);
				// Indices 0–7 go to the first category, 8–9 to the second, 10–13 to the third and
				// every later index to the fourth.
				if (i<8) {
					basicKeypad.addPreference(k);
				}
				else if (i<10) {
					turboKeypad.addPreference(k);
				}
				else if (i<14) {
					combineKeypad.addPreference(k);
				}
				else {
					functionKeypad.addPreference(k);
				}
				keys.add(k);
			}
			this.setPreferenceScreen(root);
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only OK results are applied. The request code equals the row's index in keys, and a
			// missing extra binds 0, the unbound code.
			if (resultCode==Activity.RESULT_OK) {
				int keycode=data.getIntExtra("keyCode", 0);
				KeyBindingPreference key=keys.get(requestCode);
				key.setValue(keycode);
			}
		}
}
