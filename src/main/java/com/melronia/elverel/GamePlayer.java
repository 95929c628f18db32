/*
 * Hosts a running NES game: it builds the emulator view plus a translucent overlay that draws each
 * on-screen button at its saved coordinates, then picks a ROM from the launching intent and starts
 * play. Settings live in the default shared preferences, which the keypad and game preference
 * screens edit. Each time the window regains focus, loadPreference copies them into the emulator,
 * so changes apply on return. Lifecycle and focus callbacks pause and resume the emulator. The
 * options menu drives reset, the save/load slot dialogs, settings and cheat codes, and the back
 * key opens a dialog instead of leaving directly.
 */
package com.melronia.elverel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elverel.tomy.R;
import com.jalvedex.social.PPYSocial;

import java.io.File;

public class GamePlayer extends Activity {
	/**
	 * Emulator view that receives input, settings and lifecycle calls; created in onCreate before
	 * anything else uses it.
	 */
	NesView game;
	private SharedPreferences settings;
	private static final int DIALOG_SAVE = 0;
	private static final int DIALOG_LOAD = 1;
	/**
	 * Request code for the cheat screen; request codes are kept apart from dialog ids, so it may
	 * equal DIALOG_SAVE.
	 */
	private static final int REQUEST_GENIE = 0;
	/**
	 * Dialog id, not a request code; it shares the onCreateDialog switch with DIALOG_SAVE and
	 * DIALOG_LOAD, so the three values must stay distinct.
	 */
	private static final int DOWNLOAD_APP = 2;
	private int orientation;
	View view;
	private boolean showtouch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		game = new NesView(this);
		setContentView(R.layout.nesview);

		FrameLayout play = (FrameLayout) findViewById(R.id.gameplayview);
		// The emulator view is added first so the overlay added later sits above it in the
		// FrameLayout.
		play.addView(game);

		// Overlay that paints a translucent rounded square reaching Touch_BUTTON_SIZE_SMALL from
		// each button's saved centre in every direction, plus a label. It rereads the coordinates
		// from preferences on every draw.
		view = new View(this) {
			@Override
			public void onDraw(Canvas canvas) {
				int X, Y; // View has static X and Y
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(0xff757575);

				// Alpha must be set after setColor, because setColor also replaces the alpha; 100
				// of 255 keeps the game visible under the squares.
				paint.setAlpha(100);
				Paint textPaint = new Paint();
				textPaint.setTextSize(18.0f);
				textPaint.setColor(Color.WHITE);

				// The first eight entries get fixed labels and are drawn whether or not a position
				// was saved.
				X = settings.getInt(NesView.keypadSettings[0] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[0] + "_Y", -1);

				canvas.drawRoundRect(new RectF(X
						- NesView.Touch_BUTTON_SIZE_SMALL, Y
						- NesView.Touch_BUTTON_SIZE_SMALL, X
						+ NesView.Touch_BUTTON_SIZE_SMALL, Y
						+ NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint);

				// Labels start 30 px left of the centre on the centre's baseline, so a button at
				// (400, 300) is labelled from (370, 300).
				canvas.drawText("上", X - 30, Y, textPaint);
				X = settings.getInt(NesView.keypadSettings[1] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[1] + "_Y", -1);

				canvas.drawRoundRect(new RectF(X
						- NesView.Touch_BUTTON_SIZE_SMALL, Y
						- NesView.Touch_BUTTON_SIZE_SMALL, X
						+ NesView.Touch_BUTTON_SIZE_SMALL, Y
						+ NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint);

				canvas.drawText("下", X - 30, Y, textPaint);
				X = settings.getInt(NesView.keypadSettings[2] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[2] + "_Y", -1);

				canvas.drawRoundRect(new RectF(X
						- NesView.Touch_BUTTON_SIZE_SMALL, Y
						- NesView.Touch_BUTTON_SIZE_SMALL, X
						+ NesView.Touch_BUTTON_SIZE_SMALL, Y
						+ NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint);

				canvas.drawText("左", X - 30, Y, textPaint);
				X = settings.getInt(NesView.keypadSettings[3] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[3] + "_Y", -1);

				canvas.drawRoundRect(new RectF(X
						- NesView.Touch_BUTTON_SIZE_SMALL, Y
						- NesView.Touch_BUTTON_SIZE_SMALL, X
						+ NesView.Touch_BUTTON_SIZE_SMALL, Y
						+ NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint);

				canvas.drawText("右", X - 30, Y, textPaint);
				X = settings.getInt(NesView.keypadSettings[4] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[4] + "_Y", -1);

				canvas.drawRoundRect(new RectF(X
						- NesView.Touch_BUTTON_SIZE_SMALL, Y
						- NesView.Touch_BUTTON_SIZE_SMALL, X
						+ NesView.Touch_BUTTON_SIZE_SMALL, Y
						+ NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint);

				canvas.drawText("A", X - 30, Y, textPaint);
				X = settings.getInt(NesView.keypadSettings[5] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[5] + "_Y", -1);

				canvas.drawRoundRect(new RectF(X
						- NesView.Touch_BUTTON_SIZE_SMALL, Y
						- NesView.Touch_BUTTON_SIZE_SMALL, X
						+ NesView.Touch_BUTTON_SIZE_SMALL, Y
						+ NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint);

				canvas.drawText("B", X - 30, Y, textPaint);
				X = settings.getInt(NesView.keypadSettings[6] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[6] + "_Y", -1);

				canvas.drawRoundRect(new RectF(X
						- NesView.Touch_BUTTON_SIZE_SMALL, Y
						- NesView.Touch_BUTTON_SIZE_SMALL, X
						+ NesView.Touch_BUTTON_SIZE_SMALL, Y
						+ NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint);

				canvas.drawText("选择", X - 30, Y, textPaint);
				X = settings.getInt(NesView.keypadSettings[7] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[7] + "_Y", -1);

				canvas.drawRoundRect(new RectF(X
						- NesView.Touch_BUTTON_SIZE_SMALL, Y
						- NesView.Touch_BUTTON_SIZE_SMALL, X
						+ NesView.Touch_BUTTON_SIZE_SMALL, Y
						+ NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint);
				canvas.drawText("开始", X - 30, Y, textPaint);

				// The remaining entries are optional: they are drawn only when both coordinates
				// were saved, and they take their label from keypadNames.
				for (int i = 8; i < NesView.keypadSettings.length; i++) {

					X = settings.getInt(NesView.keypadSettings[i] + "_X", -1);
					Y = settings.getInt(NesView.keypadSettings[i] + "_Y", -1);
					if (X != -1 && Y != -1) {
						canvas.drawRoundRect(new RectF(X
								- NesView.Touch_BUTTON_SIZE_SMALL, Y
								- NesView.Touch_BUTTON_SIZE_SMALL, X
								+ NesView.Touch_BUTTON_SIZE_SMALL, Y
								+ NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint);
						canvas.drawText(
								getString(NesView.keypadNames[i]),
								X - 30, Y, textPaint);
					}
				}
				textPaint.setColor(Color.WHITE);
			}

		};
		// Visibility follows show_touch_area, which defaults to shown; onWindowFocusChanged
		// applies it again after the settings screen closes.
		if (settings.getBoolean("show_touch_area", true)) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		play.addView(view);
		// Focus goes to the emulator view so hardware key events reach it before the activity.
		game.setFocusable(true);
		game.setFocusableInTouchMode(true);
		game.requestFocus();
		Intent intent = getIntent();
		byte[] rombytes = intent.getByteArrayExtra("rombytes");
		File file = (File) intent.getSerializableExtra("rom");
		// ROM source order: raw bytes extra, then a File extra, then a file-scheme URI from a VIEW
		// intent. Other schemes load nothing.
		if (rombytes != null) {
			game.play(rombytes);
		} else if (file != null) {
			game.play(file);
		} else {
			if (intent.getAction().equals(Intent.ACTION_VIEW)) {
				Uri u = Uri.parse(intent.getDataString());
				if (u.getScheme().equals("file")) {
					game.play(new File(u.getPath()));
				}
			}
		}
		// Runs whichever branch was taken, including when no ROM was found.
		game.resume();
	}

	/**
	 * When RomManager.full is set, every touch goes straight to the emulator view and skips normal
	 * window dispatch. Otherwise standard dispatch applies.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// 如果是完整版本则解锁，否则继续使用超级对象的方法
		return RomManager.full ? game.dispatchTouchEvent(e) : super
				.dispatchTouchEvent(e);
	}

	@Override
	public void onDestroy() {
		// The emulator is torn down before the activity finishes destroying.
		game.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		game.resume();
	}

	@Override
	public void onPause() {
		// Emulation stops before the activity completes its pause.
		game.pause();
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus is lost when a dialog, the options menu or another activity covers the window, so
		// emulation pauses then. Regaining focus reloads every setting, which is how edits made in
		// the preference screens take effect.
		if (hasFocus) {
			loadPreference();
			game.resume();
			if (settings.getBoolean("show_touch_area", true)) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		} else
			game.pause();
	}

	/* Loads the preference from preference xml */
	private void loadPreference() {

		// Landscape is requested again on every reload, matching onCreate.
		orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		setRequestedOrientation(orientation);

		// List settings are stored as text and converted with Utils.parseInt, which is given the
		// same number as the getString default.
		game.setTurboKey(Utils.parseInt(settings.getString("turbo_frequency",
				"5"), 5));

		game.setTrackBall(Utils.parseInt(
				settings.getString("trackball_sensitivity", "30"), 30));
		game.showFps(settings.getBoolean("show_fps", false));
		game.soundSwitch(settings.getBoolean("sound_switch", true));

		game.softVolume(Utils.parseInt(settings.getString("soft_volume", "2"),
				2));
		game.detailSound(settings.getBoolean("sound_detailed", true));
		game.frameSkip(Utils.parseInt(settings.getString("frame_skip", "2"), 2));

		game.setSize(Utils.parseInt(settings.getString("screen", "2"), 2));
		game.setSpeed(Utils.parseInt(settings.getString("speed", "60"), 60));
		showtouch = settings.getBoolean("show_touch_area", true);

		game.palette(settings.getBoolean("palette_ntsc", true),
				Utils.parseInt(settings.getString("palette_hue", "72"), 72),
				Utils.parseInt(settings.getString("palette_tint", "56"), 56));

		// For each keypad entry, the bound key code falls back to keypadDefaultKeys[i]. A position
		// is set only when both coordinates exist; -1 is the unset marker KeyBindingActivity also
		// uses, and any other case stores null.
		for (int i = 0; i < NesView.keypadSettings.length; i++) {
			final String key = NesView.keypadSettings[i];
			game.keypadKeys[i] = settings.getInt(key,
					NesView.keypadDefaultKeys[i]);
			int X = settings.getInt(key + "_X", -1);
			int Y = settings.getInt(key + "_Y", -1);
			if (X != -1 && Y != -1) {
				game.keypadPositions[i] = new Point(X, Y);
			} else {
				game.keypadPositions[i] = null;
			}

		}
		game.Trackball(settings.getBoolean("trackball", true));
		game.screenQuality(settings.getBoolean("screen_quality", true));

	}

	/* Creates the save/load slot dialogs and the download dialog */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called once per id through showDialog; the built dialog is then reused for later calls
		// with that id.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SAVE:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.save_save_slots)
					.setItems(R.array.state_slots,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the chosen index in state_slots; a false return
									// from save shows a failure toast.
									if (!game.save(which)) {
										Toast.makeText(GamePlayer.this,
												R.string.save_state_fail,
												Toast.LENGTH_LONG).show();
									}
								}
							}).create();
			break;
		case DIALOG_LOAD:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.load_save_slots)
					.setItems(R.array.state_slots,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// A false return from load is reported as the slot having no
									// saved state.
									if (!game.load(which)) {
										Toast.makeText(GamePlayer.this,
												R.string.state_dont_exist,
												Toast.LENGTH_LONG).show();
									}
								}
							}).create();
			break;
		case DOWNLOAD_APP:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.downloadtitle)
					.setMessage(R.string.downloadmsg)
					.setNegativeButton(getString(R.string.downloadcancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel closes the activity, so this dialog is the exit path
									// for the back key.
									dialog.dismiss();
									finish();
								}
							})
					.setPositiveButton(getString(R.string.downloadconfirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Confirm only dismisses and opens the social screen; the
									// player stays open.
									PPYSocial.showSocial(
											getApplicationContext(), 12);
								}
							}).create();

		}
		return dialog;
	}

	/* Inflate the menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gameplayer_menu, menu);
		return true;
	}

	/* Handle menu click */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True marks the item as handled; unknown items return false and are left to the system.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.reset:
			game.reset();
			break;
		case R.id.load:
			showDialog(DIALOG_LOAD);
			break;
		case R.id.save:
			showDialog(DIALOG_SAVE);
			break;
		case R.id.keypad:
			startActivity(new Intent(this, KeypadPreference.class));
			break;
		case R.id.setting:
			startActivity(new Intent(this, GamePreference.class));
			break;
		case R.id.gamegenie:
			// The game's hash tells the cheat screen which game it is editing; onActivityResult
			// applies the codes afterwards.
			startActivityForResult(new Intent(GamePlayer.this,
					GameGenieActivity.class).putExtra("game", game.hash),
					REQUEST_GENIE);
			break;
		case R.id.exit:
			finish();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the cheat screen, even a cancel, triggers loadGenie, so codes saved
		// there take effect.
		switch (requestCode) {
		case REQUEST_GENIE:
			game.loadGenie();
			break;
		}
	}

	/**
	 * Only back is consumed. Other keys return false, and the focused emulator view has already
	 * seen them, since views get key events before the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = true;
			this.showDialog(DOWNLOAD_APP);
		}
		return handled;
	}
}
