/*
 * Drives the game player activity and reads each outcome from the emulated picture rather than
 * from internal state. held() samples the eight button boxes the game draws, and bar() counts the
 * frame bar on row 224. Settings and bindings are committed to preferences before an activity is
 * built. frames() advances the paused main looper so that emulation and input handling run.
 * SettingsTest imports these static helpers, so their signatures are shared.
 */
package com.melronia.elverel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elverel.tomy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** From the home screen into play, input, the game menu, Back and the settings. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	static Context app() {
		// Robolectric gives each test a fresh application, so preferences and files do not carry
		// over from one test to the next.
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	static byte[] rom() throws IOException {
		// Each call reads a new array, so a test may alter its copy, as the header test does.
		return Utils.dataFromStream(app().getAssets().open(RomManager.ROM_NAME));
	}

	/** Starts the player as the system does, up to the window gaining focus. */
	static ActivityController<GamePlayer> start(Intent intent) {
		// Focus is given last because the player applies its settings when it regains focus, as
		// the settings test shows.
		return Robolectric.buildActivity(GamePlayer.class, intent).setup().windowFocusChanged(true);
	}

	static GamePlayer play() throws IOException {
		// This passes the ROM as raw bytes under rombytes; other tests pass a File under rom, or a
		// file URI in a view intent.
		return start(new Intent(app(), GamePlayer.class).putExtra("rombytes", rom())).get();
	}

	static void frames(int n) {
		// A frame is counted as 16 ms, so frames(30) runs the tasks due within the next 480 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * n));
	}

	/** The NES buttons lit in the picture on screen, as letters: A, B, s(elect), S(tart), U, D, L, R. */
	static String held(GamePlayer p) {
		String names = "ABsSUDLR", lit = "";
		// Each box is sampled 12 pixels inside its corner, and any colour other than the idle grey
		// counts as lit. Letters follow index order, so A with Right held gives AR, and Up with
		// Left gives UL.
		for (int i = 0; i < 8; i++)
			if (p.game.screen.getPixel(NesCore.boxX(i) + 12, NesCore.boxY(i) + 12) != 0xff303030)
				lit += names.charAt(i);
		return lit;
	}

	/** Length of the frame-count bar at the foot of the picture. */
	static int bar(GamePlayer p) {
		int n = 0;
		// This counts every bar-coloured pixel on the row, whether or not they are contiguous.
		for (int x = 0; x < NesCore.WIDTH; x++)
			if (p.game.screen.getPixel(x, 224) == 0xff8080ff)
				n++;
		return n;
	}

	static void key(Activity a, int action, int code) {
		a.dispatchKeyEvent(new KeyEvent(action, code));
	}

	/** A touch with one pointer per x, y pair. */
	static MotionEvent touch(int action, float... xy) {
		// An odd trailing coordinate is dropped, and pointers get ids 0 to n-1 in pair order.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; meta state, button state, device, edge flags,
		// source and flags are zero, and both precisions are 1.
		return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Installs one of the two partner apps, so that Play now goes on without the store screen. */
	static void partnerInstalled() {
		PackageInfo partner = new PackageInfo();
		partner.packageName = "com.jalvedex.papayaFish_hd";
		// One installed partner package is enough for Play now to skip the store screen.
		shadowOf(app().getPackageManager()).installPackage(partner);
	}

	static void spot(String key, int x, int y) {
		// A spot is stored as two ints under the key plus _X and _Y. commit() writes at once, so
		// an activity built next can read it.
		prefs().edit().putInt(key + "_X", x).putInt(key + "_Y", y).commit();
	}

	static void bind(String key, int code) {
		// A binding is the key code stored as an int under the entry's own name.
		prefs().edit().putInt(key, code).commit();
	}

	/** Clicks a dialog button; the dialog hands the click on through the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the posted click, so the dialog's listener has finished before the caller
		// asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		// Returns null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void defaultKeyPadDrawsTheSpotsAndStartsTheGame() throws IOException {
		// The partner app must be installed before the click, or Play now would open the store
		// screen instead.
		partnerInstalled();
		RomManager home = Robolectric.buildActivity(RomManager.class).setup().get();
		home.findViewById(R.id.playnow).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(DefaultKeyPad.class.getName(), intent.getComponent().getClassName());

		DefaultKeyPad pad = Robolectric.buildActivity(DefaultKeyPad.class, intent).setup().get();
		View view = ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
		// The canvas is checked through its recorded round rectangles, not its pixels, so its
		// 100x100 size does not limit where boxes are drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// These spots were written by the Play now click; a missing one reads -1 and matches no
		// box.
		int x = prefs().getInt("KEY_B_X", -1), y = prefs().getInt("KEY_B_Y", -1);
		boolean boxAtB = false;
		// One rectangle anywhere, centred on B's stored spot and drawn in that green, is enough to
		// pass.
		for (int i = 0; i < drawn.getRoundRectPaintHistoryCount(); i++) {
			ShadowCanvas.RoundRectPaintHistoryEvent box = drawn.getDrawnRoundRect(i);
			boxAtB |= box.rect.centerX() == x && box.rect.centerY() == y
					&& box.paint.getColor() == 0xFF8FB73A;
		}
		assertTrue(boxAtB);

		// This touch at three quarters across and half down, for example 600,240 on 800x480,
		// finishes the pad and starts the game.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, RomManager.screenWidth * 3 / 4,
				RomManager.screenHeight / 2));
		assertTrue(pad.isFinishing());
		assertArrayEquals(rom(), shadowOf(pad).getNextStartedActivity().getByteArrayExtra("rombytes"));

		// Each case builds a new pad, because the previous one is already finishing.
		pad = Robolectric.buildActivity(DefaultKeyPad.class, intent).setup().get();
		key(pad, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(GamePlayer.class.getName(),
				shadowOf(pad).getNextStartedActivity().getComponent().getClassName());

		pad = Robolectric.buildActivity(DefaultKeyPad.class, intent).setup().get();
		// A key other than the centre key finishes the pad with that key code as its result and
		// starts nothing.
		key(pad, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X);
		assertTrue(pad.isFinishing());
		assertEquals(KeyEvent.KEYCODE_X, shadowOf(pad).getResultCode());
		assertNull(shadowOf(pad).getNextStartedActivity());
	}

	@Test
	public void playNowLaterRunsGameNes() throws IOException {
		// With a spot already stored, the intent that Play now sends is started here as the
		// player.
		spot("KEY_UP", 80, 75);
		partnerInstalled();
		RomManager home = Robolectric.buildActivity(RomManager.class).setup().get();
		home.findViewById(R.id.playnow).performClick();
		GamePlayer p = start(shadowOf(home).getNextStartedActivity()).get();
		// The game's hash is the MD5 of the loaded ROM, so matching it shows that the bundled ROM
		// was the one loaded.
		assertEquals(Utils.md5(rom()), p.game.hash);
		frames(30);
		// 30 frames of time must yield at least 27 bar pixels, which leaves slack for frames the
		// looper runs late.
		assertTrue(bar(p) >= 27);
	}

	@Test
	public void playsAFileOrAViewIntentAndTheOverlayFollowsTheSetting() throws IOException {
		File file = new File(app().getCacheDir(), "copy.nes");
		FileOutputStream out = new FileOutputStream(file);
		out.write(rom());
		out.close();
		// With the overlay turned off before start, the player's touch view is invisible.
		prefs().edit().putBoolean("show_touch_area", false).commit();
		GamePlayer p = start(new Intent(app(), GamePlayer.class).putExtra("rom", file)).get();
		assertEquals(Utils.md5(rom()), p.game.hash);
		assertEquals(View.INVISIBLE, p.view.getVisibility());

		prefs().edit().putBoolean("show_touch_area", true).commit();
		// A view intent carrying only a file URI must load the same file.
		p = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).get();
		assertEquals(Utils.md5(rom()), p.game.hash);
		assertEquals(View.VISIBLE, p.view.getVisibility());
		frames(30);
		assertTrue(bar(p) >= 27);
	}

	@Test
	public void keysTouchesAndTrackballPressTheButtonsAndQuickSaveLoads() throws IOException {
		spot("KEY_UP", 60, 60);
		bind("KEY_QUICK_SAVE", KeyEvent.KEYCODE_S);
		bind("KEY_QUICK_LOAD", KeyEvent.KEYCODE_L);
		GamePlayer p = play();
		// A is held while S saves a state. A is then released and a touch near Up's spot presses
		// U. L then restores the saved state, and A shows again with no further frames run.
		key(p, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		frames(3);
		assertEquals("A", held(p));
		key(p, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S);
		key(p, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		p.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 70, 50));
		frames(3);
		assertEquals("U", held(p));
		p.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 70, 50));
		key(p, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_L);
		assertEquals("A", held(p));

		// A trackball press acts as A, and its release lets go of A.
		p.dispatchTrackballEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		frames(3);
		assertEquals("A", held(p));
		p.dispatchTrackballEvent(touch(MotionEvent.ACTION_UP, 0, 0));
		frames(3);
		assertEquals("", held(p));
	}

	@Test
	public void gameMenuResetsSavesLoadsAndOpensTheOtherScreens() throws IOException {
		GamePlayer p = play();
		shadowOf(p).clickMenuItem(R.id.load);
		// Loading slot index 2 before anything is saved gives the missing-state toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(p.getString(R.string.state_dont_exist), toast());

		// The state saved while A is held brings A back on load, even after 30 frames with nothing
		// pressed.
		key(p, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		frames(3);
		shadowOf(p).clickMenuItem(R.id.save);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		key(p, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		frames(30);
		assertEquals("", held(p));
		shadowOf(p).clickMenuItem(R.id.load);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("A", held(p));
		shadowOf(p).clickMenuItem(R.id.reset);
		// Reset clears the frame bar at once.
		assertEquals(0, bar(p));

		shadowOf(p).clickMenuItem(R.id.keypad);
		assertEquals(KeypadPreference.class.getName(),
				shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		shadowOf(p).clickMenuItem(R.id.setting);
		assertEquals(GamePreference.class.getName(),
				shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		shadowOf(p).clickMenuItem(R.id.gamegenie);
		// The cheat screen receives the ROM's MD5 under game; SettingsTest uses it to name the
		// cheat file.
		assertEquals(Utils.md5(rom()), shadowOf(p).getNextStartedActivity().getStringExtra("game"));
		shadowOf(p).clickMenuItem(R.id.exit);
		assertTrue(p.isFinishing());
	}

	@Test
	public void backDialogConfirmOpensSocialAndCancelLeaves() throws IOException {
		GamePlayer p = play();
		key(p, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// Confirming opens the social screen, seen as a line under the social log tag, and the
		// player keeps running.
		assertTrue(ShadowLog.getLogsForTag("PPYSocial").stream().anyMatch(l -> l.msg.contains("showSocial")));
		assertFalse(p.isFinishing());

		key(p, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(p.isFinishing());
	}

	@Test
	public void settingsApplyWhenThePlayerRegainsFocus() throws IOException {
		ActivityController<GamePlayer> c = start(new Intent(app(), GamePlayer.class).putExtra("rombytes", rom()));
		GamePlayer p = c.get();
		shadowOf(p).clickMenuItem(R.id.setting);
		// Focus is dropped while the settings screen is open, as it would be when that screen
		// covers the player.
		c.windowFocusChanged(false);
		GamePreference settings = Robolectric.buildActivity(GamePreference.class,
				shadowOf(p).getNextStartedActivity()).setup().get();
		((ListPreference) settings.findPreference("speed")).setValue("30");
		((ListPreference) settings.findPreference("frame_skip")).setValue("0");
		((CheckBoxPreference) settings.findPreference("show_touch_area")).setChecked(false);
		// Regaining focus is what applies the new speed, frame skip and overlay values.
		c.windowFocusChanged(true);

		int before = bar(p);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int ran = bar(p) - before;
		// At speed 30 with no frame skip, one simulated second should add about 30 bar pixels; 28
		// to 31 allows for timing.
		assertTrue("frames in a second: " + ran, ran >= 28 && ran <= 31);
		assertEquals(View.INVISIBLE, p.view.getVisibility());
	}

	// The rules that play rests on.

	@Test
	public void dataWithoutTheInesHeaderIsRefused() throws IOException {
		byte[] bad = rom();
		// Clearing the fourth header byte is enough for the data to be refused: no frame runs and
		// saving fails.
		bad[3] = 0;
		GamePlayer p = start(new Intent(app(), GamePlayer.class).putExtra("rombytes", bad)).get();
		frames(30);
		assertEquals(0, bar(p));
		shadowOf(p).clickMenuItem(R.id.save);
		// Item 0 is the first save slot.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(p.getString(R.string.save_state_fail), toast());
	}

	@Test
	public void combinedEntriesPressTwoDirectionsAndTurboPulses() throws IOException {
		bind("KEY_LEFT_UP", KeyEvent.KEYCODE_Q);
		bind("KEY_TURBO_B", KeyEvent.KEYCODE_W);
		// List settings are stored as strings, as a ListPreference stores them. Frame skip 0 draws
		// every frame, so each sample sees that frame's buttons.
		prefs().edit().putString("frame_skip", "0").putString("turbo_frequency", "3").commit();
		GamePlayer p = play();
		key(p, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q);
		frames(1);
		// One combined key presses both Up and Left.
		assertEquals("UL", held(p));
		key(p, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Q);

		key(p, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W);
		String seen = "";
		for (int i = 0; i < 12; i++) {
			frames(1);
			seen += held(p).isEmpty() ? "." : held(p);
		}
		// Turbo must show a run of exactly three pressed frames and one of exactly three released
		// frames, as in ..BBB...BBB.
		assertTrue(seen, seen.contains(".BBB.") && seen.contains("B...B"));
	}

	@Test
	public void fingersPressAndReleaseTheirOwnSpots() throws IOException {
		spot("KEY_A", 250, 300);
		spot("KEY_RIGHT", 100, 300);
		GamePlayer p = play();
		p.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 250, 300));
		// Pointer index 1 is packed into the action, and the second finger lands 10 px from
		// Right's spot.
		p.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				250, 300, 110, 290));
		frames(3);
		assertEquals("AR", held(p));
		// POINTER_UP with no index bits lifts pointer 0, the one on A, so the finger on Right
		// keeps Right held.
		p.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 250, 300, 110, 290));
		frames(3);
		assertEquals("R", held(p));
	}

	@Test
	public void onlyBoundKeysAreTakenFromTheActivity() throws IOException {
		// With Back bound to B, the game consumes Back and no exit dialog appears.
		bind("KEY_B", KeyEvent.KEYCODE_BACK);
		GamePlayer p = play();
		key(p, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		frames(3);
		assertEquals("B", held(p));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// An unbound key is left for the activity to handle.
		assertFalse(p.game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
	}

	@Test
	public void trackballRollsTheDpadUnlessSwitchedOff() throws IOException {
		GamePlayer p = play();
		// A single roll to the right holds Right only briefly; 12 more frames later it is
		// released.
		p.dispatchTrackballEvent(touch(MotionEvent.ACTION_MOVE, 1, 0));
		frames(3);
		assertEquals("R", held(p));
		frames(12);
		assertEquals("", held(p));

		// With the trackball setting off, rolling presses nothing.
		prefs().edit().putBoolean("trackball", false).commit();
		p = play();
		p.dispatchTrackballEvent(touch(MotionEvent.ACTION_MOVE, 0, -1));
		frames(3);
		assertEquals("", held(p));
	}
}
