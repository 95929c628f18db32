/*
 * Shows a full-screen, landscape page whose images and buttons open app store listings, and uses
 * the Back key to leave the page and start a game. On Back, the saved keypad layout decides the
 * next screen: if the first keypad entry already has a stored position, the game player starts
 * with the ROM read from the app's assets. Otherwise default positions for eight keypad entries
 * are computed from the screen size and saved, and the keypad setup screen opens.
 */
package com.melronia.elverel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.elverel.tomy.R;

import java.io.IOException;

public class downloadApp extends Activity
{
    // Settings
    private SharedPreferences settings;
   
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
         super.onCreate(savedInstanceState);
         // Android requires window features to be requested before setContentView.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                 | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                 | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                 | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         
         setContentView(R.layout.download_app_layout);        
         
         // The image and the download button for the same listing carry identical listeners, so
         // either one opens that listing.
         findViewById(R.id.farmimg).setOnClickListener(
        		    new View.OnClickListener()
        		    {
        		      public void onClick(View v)
        		      {
        		    	  startActivity(new Intent(Intent.ACTION_VIEW, 
        		    			  Uri.parse("market://details?id=com.jalvedex.papayaandroidfarm")));
        		      }
        		    }
        		); 
         
         findViewById(R.id.downloadfarm).setOnClickListener(
        		    new View.OnClickListener()
        		    {
        		      public void onClick(View v)
        		      {
        		    	  startActivity(new Intent(Intent.ACTION_VIEW, 
        		    			  Uri.parse("market://details?id=com.jalvedex.papayaandroidfarm")));
        		      }
        		    }
        		); 
         
         // Same pairing for the second listing: this button and the image below open the same
         // store page.
         findViewById(R.id.downloadfish).setOnClickListener(
        		    new View.OnClickListener()
        		    {
        		      public void onClick(View v)
        		      {
        		    	  startActivity(new Intent(Intent.ACTION_VIEW, 
        		    			  Uri.parse("market://details?id=com.jalvedex.papayaFish_hd")));
        		      }
        		    }
        		); 
         
         
         findViewById(R.id.fishimg).setOnClickListener(
        		    new View.OnClickListener()
        		    {
        		      public void onClick(View v)
        		      {
        		    	  startActivity(new Intent(Intent.ACTION_VIEW, 
        		    			  Uri.parse("market://details?id=com.jalvedex.papayaFish_hd")));
        		      }
        		    }
        		); 
    }
    
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            // The key code itself is passed back as the result code.
	            setResult(keyCode); 
	            finish();
	            
  	          @SuppressWarnings("deprecation")
	  	  		Display display = getWindowManager().getDefaultDisplay(); 
  	          final int screenHeight = display.getHeight();
  	          final int screenWidth = display.getWidth();
  	          
			  	  AssetManager assets = getAssets();	

	        settings = PreferenceManager.getDefaultSharedPreferences(this);
	        // A stored X or Y of -1, the default when the key is absent, means the layout has
	        // never been saved; only the first entry is checked.
	        final int x = settings.getInt(NesView.keypadSettings[0] + "_X", -1);
	        final int y = settings.getInt(NesView.keypadSettings[0] + "_Y", -1);
		    if (x != -1 && y != -1) 
		    {
		    	try {
			    	// The whole ROM asset is read into memory and passed to the player as a byte
			    	// array extra; a read failure is only printed, and no game starts.
			    	this.startActivity(new Intent(this, GamePlayer.class).putExtra("rombytes", 
				    		Utils.dataFromStream(assets.open(RomManager.ROM_NAME))));
					FlurryAgent.onEvent("play game.nes");
		        } catch (IOException e) {
					e.printStackTrace();
		        }
		    }
		    else
		    {
				Editor editor = settings.edit();
  	          	// show_touch_area is turned on only on this first-run path.
  	          	editor.putBoolean("show_touch_area", true);
  	          	// Positions come from screen halves and quarters using integer division; on an 800
  	          	// by 480 screen, entry 3 lands at X 800/4+5 = 205 and entry 2 at Y 480/2 = 240, so
  	          	// the first four entries cluster around the left quarter at mid height.
  	          	editor.putInt(NesView.keypadSettings[0] + "_X", screenWidth/4 - NesView.TOUCH_BUTTON_SIZE + 3);
  	          	editor.putInt(NesView.keypadSettings[0] + "_Y", screenHeight/2 - NesView.TOUCH_BUTTON_SIZE*2 - 5);
  	          	
  	          	editor.putInt(NesView.keypadSettings[1] + "_X", screenWidth/4 - NesView.TOUCH_BUTTON_SIZE + 5);
  	          	editor.putInt(NesView.keypadSettings[1] + "_Y", screenHeight/2 + (NesView.TOUCH_BUTTON_SIZE + 5)*2);
  	          	
  	          	editor.putInt(NesView.keypadSettings[2] + "_X", screenWidth/4 - NesView.TOUCH_BUTTON_SIZE * 2 - 5);
  	          	editor.putInt(NesView.keypadSettings[2] + "_Y", screenHeight/2);
  	          	
  	          	editor.putInt(NesView.keypadSettings[3] + "_X", screenWidth/4 + 5);
  	          	editor.putInt(NesView.keypadSettings[3] + "_Y", screenHeight/2);
  	                
  	          	// Entries 6 and 7 sit near the top of the right edge and entries 4 and 5 near the
  	          	// bottom, with 5 and 6 sharing the inner X and 4 and 7 the outer one.
  	          	editor.putInt(NesView.keypadSettings[6] + "_X", 
  	          			screenWidth - NesView.TOUCH_BUTTON_SIZE * 2 - 10 - NesView.TOUCH_BUTTON_SIZE - 5 );
  	          	editor.putInt(NesView.keypadSettings[6] + "_Y", NesView.TOUCH_BUTTON_SIZE);
  	                
  	          	editor.putInt(NesView.keypadSettings[7] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE - 5);
  	          	editor.putInt(NesView.keypadSettings[7] + "_Y", NesView.TOUCH_BUTTON_SIZE);
  	                
  	          	editor.putInt(NesView.keypadSettings[4] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE - 5);
  	          	editor.putInt(NesView.keypadSettings[4] + "_Y", screenHeight - NesView.TOUCH_BUTTON_SIZE);
  	          	
  	          	editor.putInt(NesView.keypadSettings[5] + "_X", 
  	          			screenWidth - NesView.TOUCH_BUTTON_SIZE * 2 - 10 - NesView.TOUCH_BUTTON_SIZE - 5 );
  	          	editor.putInt(NesView.keypadSettings[5] + "_Y", screenHeight - NesView.TOUCH_BUTTON_SIZE);
  	                
  	          	// commit writes synchronously, so the values are stored before the keypad screen
  	          	// starts.
  	          	editor.commit();
  	          	
  	                
  	          	this.startActivity(new Intent(this, DefaultKeyPad.class));
		    }
    	
    			
    	}
	        // Every key, not only Back, is reported as handled, so none reaches the default key
	        // handling.
	        return true;
   
	}
}
