/*
 * Shows a full-screen landscape screen that draws the eight keypad button positions stored in the
 * default shared preferences, each as a labelled box, plus a Play button and instruction text.
 * Tapping inside the Play box, or pressing the D-pad center key, finishes this activity and starts
 * GamePlayer with the ROM bytes read from the asset named RomManager.ROM_NAME. Any other key
 * finishes with that key code as the result, with the menu key reported as 0. Drawing and touch
 * handling share the X and Y fields, which each of them overwrites.
 */
package com.melronia.elverel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.elverel.tomy.R;

import java.io.IOException;

public class DefaultKeyPad extends Activity
{
	/**
	 * Scratch coordinates: onDraw loads each stored button position into them in turn, leaving the
	 * Start position after a draw, and touch stores the touch-down point in them.
	 */
	private int X, Y;
	private boolean hideText = false;
	private String key;
	private View view;
	private SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Hide the window decorations
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
			WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
			WindowManager.LayoutParams.FLAG_FULLSCREEN |
			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
			);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    // Preferences are read again on every draw, so positions saved elsewhere appear whenever
	    // the view is redrawn.
	    settings = PreferenceManager.getDefaultSharedPreferences(this);

	    view = new View(this) {
	    // X and Y are qualified because View declares its own static X and Y
	    @Override
	    public void onDraw(Canvas canvas)
	    {
	    	// paint1 fills the boxes, green for keypad buttons and orange for Play, and paint2
	    	// draws white labels; both are new on each draw, so the text size of 26 set below
	    	// never carries into the next draw.
	    	Paint paint1 = new Paint();
	    	paint1.setAntiAlias(true);
	    	paint1.setColor(0xFF8FB73A);
			Paint paint2 = new Paint();
			paint2.setTextSize(18);
			paint2.setColor(Color.WHITE);

			// Each button's position comes from the keys "<name>_X" and "<name>_Y", with -1 when
			// no value is stored. The box is a square of half-size h = Touch_BUTTON_SIZE_SMALL
			// centered there, with corner radius 5, and the label's baseline starts 30 px left of
			// center. For a stored position of (200, 300), the box runs from (200-h, 300-h) to
			// (200+h, 300+h) and the label starts at (170, 300).
			DefaultKeyPad.this.X = settings.getInt(NesView.keypadSettings[0]+"_X", -1);
			DefaultKeyPad.this.Y = settings.getInt(NesView.keypadSettings[0]+"_Y", -1);
			canvas.drawRoundRect(new RectF(DefaultKeyPad.this.X-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.X+NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y+NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint1);
			canvas.drawText(getString(R.string.keypadNames_Up), DefaultKeyPad.this.X-30, DefaultKeyPad.this.Y, paint2);

			// The same pattern repeats for indices 1 to 7, labelled in order Down, Left, Right, A,
			// B, Select and Start.
			DefaultKeyPad.this.X = settings.getInt(NesView.keypadSettings[1]+"_X", -1);
			DefaultKeyPad.this.Y = settings.getInt(NesView.keypadSettings[1]+"_Y", -1);
			canvas.drawRoundRect(new RectF(DefaultKeyPad.this.X-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.X+NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y+NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint1);
			canvas.drawText(getString(R.string.keypadNames_Down), DefaultKeyPad.this.X-30, DefaultKeyPad.this.Y, paint2);

			DefaultKeyPad.this.X = settings.getInt(NesView.keypadSettings[2]+"_X", -1);
			DefaultKeyPad.this.Y = settings.getInt(NesView.keypadSettings[2]+"_Y", -1);
			canvas.drawRoundRect(new RectF(DefaultKeyPad.this.X-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.X+NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y+NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint1);
			canvas.drawText(getString(R.string.keypadNames_Left), DefaultKeyPad.this.X-30, DefaultKeyPad.this.Y, paint2);

			DefaultKeyPad.this.X = settings.getInt(NesView.keypadSettings[3]+"_X", -1);
			DefaultKeyPad.this.Y = settings.getInt(NesView.keypadSettings[3]+"_Y", -1);
			canvas.drawRoundRect(new RectF(DefaultKeyPad.this.X-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.X+NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y+NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint1);
			canvas.drawText(getString(R.string.keypadNames_Right), DefaultKeyPad.this.X-30, DefaultKeyPad.this.Y, paint2);

			DefaultKeyPad.this.X = settings.getInt(NesView.keypadSettings[4]+"_X", -1);
			DefaultKeyPad.this.Y = settings.getInt(NesView.keypadSettings[4]+"_Y", -1);
			canvas.drawRoundRect(new RectF(DefaultKeyPad.this.X-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.X+NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y+NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint1);
			canvas.drawText(getString(R.string.keypadNames_A), DefaultKeyPad.this.X-30, DefaultKeyPad.this.Y, paint2);

			DefaultKeyPad.this.X = settings.getInt(NesView.keypadSettings[5]+"_X", -1);
			DefaultKeyPad.this.Y = settings.getInt(NesView.keypadSettings[5]+"_Y", -1);
			canvas.drawRoundRect(new RectF(DefaultKeyPad.this.X-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.X+NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y+NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint1);
			canvas.drawText(getString(R.string.keypadNames_B), DefaultKeyPad.this.X-30, DefaultKeyPad.this.Y, paint2);

			DefaultKeyPad.this.X = settings.getInt(NesView.keypadSettings[6]+"_X", -1);
			DefaultKeyPad.this.Y = settings.getInt(NesView.keypadSettings[6]+"_Y", -1);
			canvas.drawRoundRect(new RectF(DefaultKeyPad.this.X-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.X+NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y+NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint1);
			canvas.drawText(getString(R.string.keypadNames_Select), DefaultKeyPad.this.X-30, DefaultKeyPad.this.Y, paint2);

			DefaultKeyPad.this.X = settings.getInt(NesView.keypadSettings[7]+"_X", -1);
			DefaultKeyPad.this.Y = settings.getInt(NesView.keypadSettings[7]+"_Y", -1);
			canvas.drawRoundRect(new RectF(DefaultKeyPad.this.X-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y-NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.X+NesView.Touch_BUTTON_SIZE_SMALL, DefaultKeyPad.this.Y+NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint1);
			canvas.drawText(getString(R.string.keypadNames_Start), DefaultKeyPad.this.X-30, DefaultKeyPad.this.Y, paint2);

			// play button
			paint1.setColor(0xFFEDA442);
			// The Play box is 80 px wide and 2h tall, centered at three quarters of the width and
			// half the height. On an 800x480 screen it spans x 560 to 640 and y 240-h to 240+h.
			// touch() tests these same bounds, so the two must change together.
			canvas.drawRoundRect(new RectF(RomManager.screenWidth*3/4-40, RomManager.screenHeight/2-NesView.Touch_BUTTON_SIZE_SMALL, RomManager.screenWidth*3/4+40, RomManager.screenHeight/2+NesView.Touch_BUTTON_SIZE_SMALL), 5, 5, paint1);
			canvas.drawText(getString(R.string.defaultKeyPad_Play), RomManager.screenWidth*3/4-30, RomManager.screenHeight/2, paint2);

			// info text
			paint2.setColor(Color.WHITE);
			// On screens at least 800 px wide, two lines are drawn at size 26 with baselines 28 px
			// apart. Narrower screens keep size 18 and use three lines with baselines 23 px apart.
			if(RomManager.screenWidth >= 800)
			{
				paint2.setTextSize(26);
				canvas.drawText(getString(R.string.defaultKeyPad_message_1), 1, 28, paint2);
				canvas.drawText(getString(R.string.defaultKeyPad_message_2), 1, 56, paint2);
			}
			else
			{
				canvas.drawText(getString(R.string.defaultKeyPad_message_3), 1, 23, paint2);
				canvas.drawText(getString(R.string.defaultKeyPad_message_4), 1, 46, paint2);
				canvas.drawText(getString(R.string.defaultKeyPad_message_5), 1, 69, paint2);
			}

	    }
	    @Override
		public boolean onTouchEvent(MotionEvent e) {
	    	// Returning true claims the whole gesture, so the move and up events also come here,
	    	// although touch() acts only on the down event.
	    	touch(e);
			return true;
		}
	    };


	    setContentView(view);
	}

	/**
	 * Acts only on ACTION_DOWN. Extra fingers report a different action value, so only the first
	 * finger's press can start the game.
	 */
	public void touch(MotionEvent event)
	{
		int action = event.getAction();


		if(action == MotionEvent.ACTION_DOWN)
		{
			X = (int)event.getX(); // get the X coordinate
			Y = (int)event.getY(); // get the Y coordinate

			// The comparisons are strict, so a touch exactly on the Play box's edge does not
			// count.
			if(X > RomManager.screenWidth*3/4-40 && X < RomManager.screenWidth*3/4+40 && Y > RomManager.screenHeight/2-NesView.Touch_BUTTON_SIZE_SMALL && Y < RomManager.screenHeight/2+NesView.Touch_BUTTON_SIZE_SMALL) 
			{
				// finish() only schedules this activity to close, so the startActivity call below
				// still runs from this context.
				finish();
				AssetManager am = getAssets();
				try
				{
					// The whole ROM is read into memory and passed as the byte-array extra
					// "rombytes". On IOException no game starts, but this activity is already
					// finishing.
					startActivity(new Intent(this, GamePlayer.class).putExtra("rombytes", Utils.dataFromStream(am.open(RomManager.ROM_NAME))));
					FlurryAgent.onEvent("play game.nes");
				}
				catch(IOException e1)
				{
					e1.printStackTrace();
				}
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The center key acts like tapping Play, but it also sets this activity's result to its
		// key code.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			setResult(keyCode);
			finish();
			AssetManager am = getAssets();
			try
			{
				startActivity(new Intent(this, GamePlayer.class).putExtra("rombytes", Utils.dataFromStream(am.open(RomManager.ROM_NAME))));
				FlurryAgent.onEvent("play game.nes");
			}
			catch(IOException e1)
			{
				e1.printStackTrace();
			}
		}
		else
		{
			// Every other key, including back, becomes the result code and closes the screen. The
			// menu key is reported as 0.
			setResult(keyCode == KeyEvent.KEYCODE_MENU ? 0 : keyCode); // use 0 instead of menu button
			finish();
		}
		return true;
	}
}
