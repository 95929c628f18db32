/*
 * Shows the game_preference settings screen; its values go to the default shared preferences,
 * which GamePlayer rereads when it regains focus.
 */
package com.melronia.elverel;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.elverel.tomy.R;

public class GamePreference extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.game_preference);
	}
}
