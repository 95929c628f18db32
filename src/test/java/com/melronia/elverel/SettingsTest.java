/*
 * Reaches the keypad settings, key binding and cheat code screens from a running player, using the
 * PlayTest helpers. Each result is handed back with receiveResult, as the system would hand it
 * back. The player loses focus while another screen covers it and regains it afterwards, so that
 * new settings take effect. shortcut() renders a preference row to read its key label.
 */
package com.melronia.elverel;

import static com.melronia.elverel.PlayTest.app;
import static com.melronia.elverel.PlayTest.frames;
import static com.melronia.elverel.PlayTest.held;
import static com.melronia.elverel.PlayTest.key;
import static com.melronia.elverel.PlayTest.prefs;
import static com.melronia.elverel.PlayTest.press;
import static com.melronia.elverel.PlayTest.rom;
import static com.melronia.elverel.PlayTest.start;
import static com.melronia.elverel.PlayTest.toast;
import static com.melronia.elverel.PlayTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elverel.tomy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

/** Keypad settings, binding one entry, and cheat codes, each reached from play. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static String shortcut(KeypadPreference screen, Preference p) {
		// A null convert view makes the preference inflate a fresh row with the list as parent.
		View row = p.getView(null, screen.getListView());
		return ((TextView) row.findViewById(R.id.shortcut)).getText().toString();
	}

	@Test
	public void keypadSettingsGroupTheSixteenBindingsAndBindTheChosenOne() throws IOException {
		ActivityController<GamePlayer> c = start(new Intent(app(), GamePlayer.class).putExtra("rombytes", rom()));
		GamePlayer p = c.get();
		shadowOf(p).clickMenuItem(R.id.keypad);
		c.windowFocusChanged(false);
		KeypadPreference screen = Robolectric.buildActivity(KeypadPreference.class,
				shadowOf(p).getNextStartedActivity()).setup().get();
		PreferenceScreen root = screen.getPreferenceScreen();
		// The four groups hold 8, 2, 4 and 2 entries, which is sixteen bindings.
		int[] sizes = { 8, 2, 4, 2 };
		for (int i = 0; i < 4; i++)
			assertEquals(sizes[i], ((PreferenceCategory) root.getPreference(i)).getPreferenceCount());
		Preference up = ((PreferenceCategory) root.getPreference(0)).getPreference(0);
		assertEquals(screen.getString(R.string.keypadNames_Up), up.getTitle());
		assertEquals("导航键↑", shortcut(screen, up));

		// Rows: the basic group's header, then Up, Down, Left, Right, A.
		screen.getListView().performItemClick(null, 5, 5);
		// The click asks the binding screen for a result and names the entry in the key extra.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("KEY_A", asked.intent.getStringExtra("key"));
		KeyBindingActivity binding = Robolectric.buildActivity(KeyBindingActivity.class, asked.intent).setup().get();
		// X is captured as the binding, and its result is handed back so the settings screen can
		// store it and refresh its rows.
		key(binding, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X);
		shadowOf(screen).receiveResult(asked.intent, shadowOf(binding).getResultCode(),
				shadowOf(binding).getResultIntent());
		// A is index 4 within its group but row 5 in the list, because the group header takes row
		// 0.
		Preference a = ((PreferenceCategory) root.getPreference(0)).getPreference(4);
		assertEquals("X键", shortcut(screen, a));

		// Once it has focus again, the player reads the new binding, and X presses A.
		c.windowFocusChanged(true);
		key(p, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X);
		frames(3);
		assertEquals("A", held(p));
	}

	@Test
	public void bindingTakesMenuAsUnboundStoresADraggedSpotAndRefusesOneForQuickKeys() {
		Intent intent = new Intent(app(), KeyBindingActivity.class).putExtra("key", "KEY_B");
		KeyBindingActivity binding = Robolectric.buildActivity(KeyBindingActivity.class, intent).setup().get();
		// Menu gives an OK result with key code 0, that is, no key bound.
		key(binding, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
		assertEquals(0, shadowOf(binding).getResultIntent().getIntExtra("keyCode", -1));

		binding = Robolectric.buildActivity(KeyBindingActivity.class, intent).setup().get();
		View view = ((ViewGroup) binding.findViewById(android.R.id.content)).getChildAt(0);
		// A drag stores the spot where the finger lifts, 100,120, not where it went down or moved.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 60));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 100));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 120));
		assertEquals(100, prefs().getInt("KEY_B_X", -1));
		assertEquals(120, prefs().getInt("KEY_B_Y", -1));
		assertTrue(binding.isFinishing());

		// Quick save and quick load cannot take a spot: a toast appears, nothing is stored and the
		// screen stays open.
		intent.putExtra("key", "KEY_QUICK_SAVE");
		binding = Robolectric.buildActivity(KeyBindingActivity.class, intent).setup().get();
		view = ((ViewGroup) binding.findViewById(android.R.id.content)).getChildAt(0);
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 60));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 60));
		assertEquals("快速保存 和快速读取 请绑定到按键", toast());
		assertFalse(prefs().contains("KEY_QUICK_SAVE_X"));
		assertFalse(binding.isFinishing());
	}

	static void add(GameGenieActivity genie, String code) {
		// The code is entered through the add menu's dialog, and press() idles the looper so the
		// code is stored before the caller checks.
		shadowOf(genie).clickMenuItem(R.id.add);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.genie_edit)).setText(code);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Cheat codes the game shows it holds: one mark each along the top of the picture. */
	static int marks(GamePlayer p) {
		int n = 0;
		// Samples 25 places, x = 6, 16, ... 246, on row 6, so at most 25 codes are counted.
		for (int i = 0; i < 25; i++)
			if (p.game.screen.getPixel(6 + i * 10, 6) == 0xffffff00)
				n++;
		return n;
	}

	@Test
	public void cheatCodesAreAddedToggledDeletedAndTheEnabledOnesReachTheGame() throws IOException {
		GamePlayer p = start(new Intent(app(), GamePlayer.class).putExtra("rombytes", rom())).get();
		shadowOf(p).clickMenuItem(R.id.gamegenie);
		ShadowActivity.IntentForResult asked = shadowOf(p).getNextStartedActivityForResult();
		ActivityController<GameGenieActivity> c = Robolectric.buildActivity(GameGenieActivity.class,
				asked.intent).setup();
		GameGenieActivity genie = c.get();
		add(genie, "SXIOP");
		// A five-letter code is refused. The lowercase six-letter code is accepted and stored in
		// capitals, and the eight-letter code is accepted too.
		assertEquals(genie.getString(R.string.add_error), toast());
		add(genie, "sxiopo");
		add(genie, "AEUULPAZ");
		add(genie, "GOSSIP");
		ListView list = genie.getListView();
		assertEquals(3, list.getCount());
		assertEquals("SXIOPO", list.getItemAtPosition(0));
		// A newly added code is enabled.
		assertTrue(list.isItemChecked(0));

		// Clicking a code toggles it, and a disabled code is shown with a leading minus.
		shadowOf(list).performItemClick(0);
		assertEquals("-SXIOPO", list.getItemAtPosition(0));
		assertFalse(list.isItemChecked(0));
		// Deleting at selection 2 removes GOSSIP and leaves the other two codes in order.
		list.setSelection(2);
		shadowOf(genie).clickMenuItem(R.id.delete);
		assertEquals(2, list.getCount());
		assertEquals("AEUULPAZ", list.getItemAtPosition(1));

		c.pause().stop().destroy();
		shadowOf(p).receiveResult(asked.intent, shadowOf(genie).getResultCode(), null);
		// Only AEUULPAZ is still enabled after the toggle and the delete, so the game shows one
		// mark.
		assertEquals(1, marks(p));
	}

	@Test
	public void aFailedCheatSaveKeepsTheCodesAndDeleteTakesTheTappedCodeInTouchMode() throws IOException {
		// In touch mode, the tapped item is the one Delete removes.
		new Instrumentation().setInTouchMode(true);
		GamePlayer p = start(new Intent(app(), GamePlayer.class).putExtra("rombytes", rom())).get();
		shadowOf(p).clickMenuItem(R.id.gamegenie);
		Intent intent = shadowOf(p).getNextStartedActivityForResult().intent;
		GameGenieActivity genie = Robolectric.buildActivity(GameGenieActivity.class, intent).setup().get();
		add(genie, "SXIOPO");
		add(genie, "AEUULPAZ");
		// the file can't be written while a folder takes its name
		File file = genie.getFileStreamPath(intent.getStringExtra("game") + "genie");
		assertTrue(file.delete() && file.mkdir());
		add(genie, "GOSSIP");
		// The save fails with a toast, yet all three codes stay in the list.
		assertEquals(genie.getString(R.string.save_genie_fail), toast());
		ListView list = genie.getListView();
		assertEquals(3, list.getCount());

		// Removing the folder lets the next save write the file.
		assertTrue(file.delete());
		assertTrue(list.isInTouchMode());
		shadowOf(list).performItemClick(1);
		// Tapping row 1 and deleting removes AEUULPAZ.
		shadowOf(genie).clickMenuItem(R.id.delete);
		// A fresh screen reads the saved file, which shows that the delete was written out.
		genie = Robolectric.buildActivity(GameGenieActivity.class, intent).setup().get();
		list = genie.getListView();
		assertEquals(2, list.getCount());
		assertEquals("SXIOPO", list.getItemAtPosition(0));
		assertEquals("GOSSIP", list.getItemAtPosition(1));
	}
}
