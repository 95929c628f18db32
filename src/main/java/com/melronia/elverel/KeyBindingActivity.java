/*
 * Binds one keypad entry, named by the "key" extra, either to a hardware key or to a screen
 * position. A key press ends the activity and returns the key code in the result intent. A touch
 * lets the user drag a green square, and on release the position is written to preferences under
 * key_X and key_Y. Drawing and the touch handler share the X and Y fields, which start from the
 * saved position, or -1 when none exists.
 */
package com.melronia.elverel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class KeyBindingActivity extends Activity {
	private SharedPreferences settings;
	private int X;
	private int Y;
	private String key;
	/**
	 * Cleared on the first touch, so the instructions stop covering the square being placed.
	 */
	private boolean hideText = false;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		key = getIntent().getStringExtra("key");
		Log.d("KeyBindingActivity", "key:-----" + key);
		X = settings.getInt(key + "_X", -1);
		Y = settings.getInt(key + "_Y", -1);
		view = new View(this) {
			@Override
			public void onDraw(Canvas canvas) {
				int X = KeyBindingActivity.this.X, Y = KeyBindingActivity.this.Y; // View has static X and Y
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				// The square is drawn only once a position is known, and it uses the full
				// TOUCH_BUTTON_SIZE instead of the overlay's small size.
				if (X != -1 && Y != -1) {
					paint.setColor(Color.GREEN);
					canvas.drawRoundRect(new RectF(X
							- NesView.TOUCH_BUTTON_SIZE, Y
							- NesView.TOUCH_BUTTON_SIZE, X
							+ NesView.TOUCH_BUTTON_SIZE, Y
							+ NesView.TOUCH_BUTTON_SIZE), 5, 5, paint);
				}
				if (!hideText) {
					paint.setTextSize(18.0f);
					paint.setColor(Color.RED);
					canvas.drawText("按任意键以绑定游戏功能键", 0, 20.0f, paint);
					canvas.drawText("触摸屏幕以绑定位置", 0, 50.0f, paint);
					canvas.drawText("按菜单键取消当前绑定", 0, 80.0f, paint);
					canvas.drawText("注意:快速保存和快速读取不能绑定到屏幕！",
							0, 120.0f, paint);
				}
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				touch(event);
				return true;
			}
		};

		setContentView(view);
	}

	/**
	 * 触摸事件
	 * 
	 * @param event
	 */

	public void touch(MotionEvent event) {
		int action = event.getAction();
		// Quick save and quick load return before any state changes, so they can only be bound to
		// hardware keys.
		if (key.equals("KEY_QUICK_SAVE") || key.equals("KEY_QUICK_LOAD")) {
			// the notice shows once a touch
			if (action == MotionEvent.ACTION_DOWN)
				Toast.makeText(this, "快速保存 和快速读取 请绑定到按键", Toast.LENGTH_LONG).show();
			return;

		}
		if (action == MotionEvent.ACTION_DOWN) {
			X = (int) event.getX();
			Y = (int) event.getY();
			hideText = true;
			view.invalidate();
		} else if (action == MotionEvent.ACTION_MOVE) {
			X = (int) event.getX();
			Y = (int) event.getY();
			view.invalidate();
		} else if (action == MotionEvent.ACTION_UP) {
			// finish
			SharedPreferences.Editor editor = settings.edit();
			// The saved point is the release position, which can differ from the last position
			// drawn during a move.
			editor.putInt(key + "_X", (int) event.getX());
			editor.putInt(key + "_Y", (int) event.getY());
			editor.commit();
			// No intent is attached, so a caller reading keyCode finds none; the new position
			// exists only in preferences.
			this.setResult(RESULT_CANCELED);
			finish();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED with no data, leaving the binding as it was.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				// Menu is returned as key code 0 with RESULT_OK; the on-screen hint describes this
				// as cancelling the current binding.
				keyCode = 0;
			}
			Intent intent = new Intent();
			intent.putExtra("keyCode", keyCode);
			setResult(RESULT_OK, intent);
		}
		finish();
		return true;
	}

}
