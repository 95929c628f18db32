/*
 * Tests the home screen, started from the manifest's launch intent, and what its three buttons
 * lead to. launch() also checks that the launcher is RomManager. logged() scans the social log tag
 * for a substring, and the startup line is written before any activity exists. One test runs on a
 * 480x800 portrait screen and checks the eight default keypad spots that the first Play now
 * writes. Another checks the defaults the settings screen stores and the about dialog.
 */
package com.melronia.elverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ImageButton;

import com.elverel.tomy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Home screen: launch, first play now, more games, game settings and the about menu. */
@RunWith(RobolectricTestRunner.class)
public class RomManagerTest {
	private static boolean logged(String text) {
		// Every line under the tag is searched, so a match written at application start also
		// counts.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PPYSocial"))
			if (item.msg.contains(text))
				return true;
		return false;
	}

	private static RomManager launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// This fails early if the manifest's launcher is any other activity.
		assertEquals(RomManager.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(RomManager.class, main).setup().get();
	}

	@Test
	public void launchSetsUpSocialAndShowsTitleAndThreeButtons() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ElveRelApplication);
		// Robolectric creates the application before the test runs, so this line must already have
		// been logged.
		assertTrue(logged("language zh_CN, region CHINA"));
		RomManager home = launch();
		assertEquals("FC游戏机", home.getTitle().toString());
		for (int id : new int[] { R.id.playnow, R.id.gamesetting, R.id.moregame }) {
			ImageButton button = (ImageButton) home.findViewById(id);
			// isShown also requires every ancestor to be visible.
			assertTrue(button.isShown());
			assertNotNull(button.getDrawable());
		}
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void firstPlayNowWithAPartnerAppWritesDefaultSpotsFromScreenSizeAndOpensKeyPad() {
		PlayTest.partnerInstalled();
		RomManager home = launch();
		home.findViewById(R.id.playnow).performClick();
		// 480x800 portrait: the long side 800 is the game's width, buttons are 480*40/320 = 60
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(home);
		assertTrue(settings.getBoolean("show_touch_area", false));
		// The values are x,y pairs for entries 0 to 7 with buttons of 60. Entry 0 is at 800/4-60+3
		// = 143 and 480/2-120-5 = 115, and entry 4 is at 800-60-5 = 735 and 480-60 = 420.
		int[] expected = { 143, 115, 145, 370, 75, 240, 205, 240, 735, 420, 605, 420, 605, 60, 735, 60 };
		for (int i = 0; i < 8; i++) {
			assertEquals(expected[2 * i], settings.getInt(NesView.keypadSettings[i] + "_X", -1));
			assertEquals(expected[2 * i + 1], settings.getInt(NesView.keypadSettings[i] + "_Y", -1));
		}
		assertEquals(DefaultKeyPad.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreGamesSettingsAndAbout() {
		RomManager home = launch();
		home.findViewById(R.id.moregame).performClick();
		// More games opens social screen 12.
		assertTrue(logged("showSocial screen 12"));

		home.findViewById(R.id.gamesetting).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GamePreference.class.getName(), next.getComponent().getClassName());
		GamePreference screen = Robolectric.buildActivity(GamePreference.class, next).setup().get();
		// The screen stores its defaults, which GamePlayer.loadPreference reads with the same types
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(screen);
		// The values are key and default pairs, stored as strings.
		String[] lists = { "turbo_frequency", "5", "trackball_sensitivity", "30", "soft_volume", "2",
				"frame_skip", "2", "screen", "2", "speed", "60" };
		for (int i = 0; i < lists.length; i += 2) {
			assertEquals(lists[i + 1], settings.getString(lists[i], null));
			// A non-null entry shows that each stored default is one of the list's values.
			assertNotNull(lists[i], ((ListPreference) screen.findPreference(lists[i])).getEntry());
		}
		assertEquals("72", settings.getString("palette_hue", null));
		assertEquals("56", settings.getString("palette_tint", null));
		// The fallbacks are the opposite of the expected values, so a key that is missing fails
		// the check.
		assertEquals(false, settings.getBoolean("show_fps", true));
		for (String on : new String[] { "sound_switch", "sound_detailed", "show_touch_area", "palette_ntsc",
				"trackball", "screen_quality" })
			assertEquals(on, true, settings.getBoolean(on, false));

		// The about item goes through the options panel, and the call returns true only when the
		// item was handled.
		assertTrue(home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.about, 0));
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(home.getString(R.string.about_title), shadowOf(about).getTitle().toString());
	}
}
