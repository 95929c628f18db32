/*
 * Tests reach the store screen only through the home screen's Play now, with no partner app
 * installed. The open() helper proves that this click starts the store screen and nothing else.
 * One test checks that four views each open their store page as a view intent. The other test
 * presses Back on two store screens in turn within the same test. The first Back writes the keypad
 * layout for the 800x480 qualifier, and the second then starts the game with the bundled ROM. The
 * second half depends on what the first half wrote.
 */
package com.melronia.elverel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.elverel.tomy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The store page screen, reached from Play now: its links, and Back that starts the game or first
 * lays out the keypad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class DownloadAppTest {
	/** Play now with neither partner app installed opens the store screen and goes no further. */
	private static downloadApp open() {
		RomManager home = Robolectric.buildActivity(RomManager.class).setup().get();
		home.findViewById(R.id.playnow).performClick();
		// getNextStartedActivity removes the intent from the queue, so the null check that follows
		// proves nothing else was started after the store screen.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(downloadApp.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(home).getNextStartedActivity());
		// The screen is built from the captured intent, so any extras the home screen put on it
		// reach the screen.
		return Robolectric.buildActivity(downloadApp.class, next).setup().get();
	}

	private static Intent back(downloadApp screen) {
		// Back is delivered as a key down only, and the screen must finish itself on it.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void imagesAndButtonsOpenTheirStorePages() {
		downloadApp screen = open();
		// Each image and the button beside it lead to the same page, so views and pages must stay
		// aligned index by index.
		String farm = "market://details?id=com.jalvedex.papayaandroidfarm";
		String fish = "market://details?id=com.jalvedex.papayaFish_hd";
		int[] views = { R.id.farmimg, R.id.downloadfarm, R.id.fishimg, R.id.downloadfish };
		String[] pages = { farm, farm, fish, fish };
		for (int i = 0; i < views.length; i++) {
			screen.findViewById(views[i]).performClick();
			// Each click's intent is removed from the queue, so every round of the loop sees only
			// the intent it caused.
			Intent store = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(pages[i], store.getDataString());
		}
	}

	@Test
	public void backLaysOutKeypadFirstThenStartsTheGame() throws Exception {
		downloadApp screen = open();
		Intent keypad = back(screen);
		assertEquals(DefaultKeyPad.class.getName(), keypad.getComponent().getClassName());
		// 800x480 with buttons of 40: the up button sits at 800/4-40+3, 480/2-80-5
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(screen);
		// The first Back also turns on the touch overlay.
		assertTrue(settings.getBoolean("show_touch_area", false));
		assertEquals(163, settings.getInt(NesView.keypadSettings[0] + "_X", -1));
		assertEquals(155, settings.getInt(NesView.keypadSettings[0] + "_Y", -1));
		// Entry 4 lands at 800-40-5 = 755 and 480-40 = 440.
		assertEquals(755, settings.getInt(NesView.keypadSettings[4] + "_X", -1));
		assertEquals(440, settings.getInt(NesView.keypadSettings[4] + "_Y", -1));

		// A second store screen in the same test, with the settings from the first Back already
		// stored, goes to the game instead.
		Intent game = back(open());
		assertEquals(GamePlayer.class.getName(), game.getComponent().getClassName());
		// The extra must carry the whole game.nes asset, compared byte for byte.
		assertArrayEquals(Utils.dataFromStream(screen.getAssets().open("game.nes")), game.getByteArrayExtra("rombytes"));
	}
}
