/*
 * Portrait start screen of the app. onCreate records the display size in landscape terms, scales
 * the touch-button size from a 480×320 baseline and wires the play, settings and more-games
 * buttons. Play first requires one of two listed packages to be installed. If neither is, it opens
 * downloadApp. If one is, it launches GamePlayer with the bundled ROM's bytes, or, when no touch
 * layout is saved yet, writes default button positions and opens DefaultKeyPad. A worker thread
 * started in onResume and interrupted in onPause and onDestroy drains loadQueue. The stored path
 * is read in onCreate and written back in onDestroy.
 */
package com.melronia.elverel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.elverel.tomy.R;
import com.jalvedex.social.PPYSocial;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RomManager extends Activity implements Runnable {
	/**
	 * Asset name whose full contents are passed to GamePlayer as the "rombytes" extra.
	 */
	public static final String ROM_NAME = "game.nes";
	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_DOWNLOAD = 1;
	
	private boolean ispreview = true;
	private NesView game;
	private File[] pathFiles = null;
	private File path;
	private SharedPreferences settings;
	private Thread loadThread;
	/**
	 * Shared between the UI and the worker thread and guarded by its own monitor. The worker waits
	 * on it while it is empty.
	 */
	private HashMap<ImageView, File> loadQueue = new HashMap<ImageView, File>();
	private byte[] demoRoms;
	private Button playbutton;
    public static boolean full=false;
	/**
	 * Static, so it stays false in this process after the first onCreate completes.
	 */
	private static boolean first = true;
	/**
	 * True when no "path" entry was stored at the time of loadSettings.
	 */
	private boolean firstLogin;
	/**
	 * Landscape-oriented size, 480×320 until onCreate overwrites it with the real display.
	 */
	public static int screenWidth=480,screenHeight=320;
	/**
	 * Background loop that moves queued image/file pairs out of the shared loadQueue while holding
	 * its lock. An interrupt during the first sleep or the wait ends the thread; onPause and
	 * onDestroy rely on this.
	 */
	public void run() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			return;
		}
		Map.Entry<ImageView, File> mapFile;
		// Receives every pair moved out of loadQueue. It lives outside the lock, so the shared map
		// is held only while copying.
		HashMap<ImageView, File> runQueue = new HashMap<ImageView, File>();
		while (true) {
			synchronized (loadQueue) {
				// Waits only when nothing is queued. After any wake-up it drains whatever is
				// present.
				if (loadQueue.size()==0) {
					try {
						loadQueue.wait();
					} catch (InterruptedException e) {
						break; // exit
					}
				}
				Iterator<Map.Entry<ImageView, File>> it = loadQueue.entrySet()
						.iterator();
				while (it.hasNext()) {
					mapFile = it.next();
					runQueue.put(mapFile.getKey(), mapFile.getValue());
				}
				// Clearing inside the same lock ensures that each queued pair is moved exactly
				// once.
				loadQueue.clear();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rommanagerlayout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Display display = getWindowManager().getDefaultDisplay();
		// Width goes into screenHeight and height into screenWidth, so the pair describes the
		// screen as landscape.
		screenHeight = display.getWidth();
		screenWidth = display.getHeight();
		// Scales from the tighter axis. With screenWidth 800 and screenHeight 480, 1.5 is not
		// greater than about 1.67, so the size is 480*40/320 = 60.
		if ((float)screenHeight/320>(float)screenWidth/480) {
	        NesView.TOUCH_BUTTON_SIZE = screenWidth * 40 / 480;
	        NesView.Touch_BUTTON_SIZE_SMALL = screenWidth * 40 / 480;
		}
		else {
	        NesView.TOUCH_BUTTON_SIZE = screenHeight * 40 / 320;
	        NesView.Touch_BUTTON_SIZE_SMALL = screenHeight * 40 / 320;
			
		}
		
        findViewById(R.id.playnow).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	// The loop ends with i equal to the list size only if no installed package matched
            	// either name.
            	List<PackageInfo> packages=getApplicationContext().getPackageManager().getInstalledPackages(0);
            	int i;
            	for (i=0;i<packages.size();i++) {
            		if (packages.get(i).packageName.equals("com.jalvedex.papayaFish_hd") || packages.get(i).packageName.equals("com.jalvedex.papayaandroidfarm")) break;
            	}
            	// Neither partner app installed: the store screen opens, and its Back leads on into the game.
            	if (i==packages.size()) {
            		RomManager.this.startActivity(new Intent(RomManager.this, downloadApp.class));
            		return;
            	}
            	
        		settings = PreferenceManager.getDefaultSharedPreferences(RomManager.this);
        		// The first key's saved X and Y act as the flag for whether a touch layout exists.
        		// -1 means it was never saved.
        		int X=settings.getInt(NesView.keypadSettings[0] + "_X", -1);
        		int Y=settings.getInt(NesView.keypadSettings[0] + "_Y", -1);
        		if (X!=-1 && Y!=-1) {
                    AssetManager assets = getAssets();
                    try {
                        RomManager.this.startActivity(new Intent(RomManager.this, GamePlayer.class).putExtra(
                                "rombytes", Utils.dataFromStream(assets.open(ROM_NAME))));
						FlurryAgent.onEvent("play game.nes");
                    } catch (IOException e) {
						e.printStackTrace();
					}
        		}
        		else {
            		SharedPreferences.Editor spe = settings.edit();
            		spe.putBoolean("show_touch_area", true);
            		// With T as TOUCH_BUTTON_SIZE, keys 0–3 cluster around (screenWidth/4,
            		// screenHeight/2). Keys 6 and 7 sit near the top-right at Y = T, and keys 4
            		// and 5 near the bottom-right at Y = screenHeight − T. With width 800 and T
            		// 60, key 7's X is 800−60−5 = 735.
            		spe.putInt(NesView.keypadSettings[0] + "_X", screenWidth/4 - NesView.TOUCH_BUTTON_SIZE + 3);
            		spe.putInt(NesView.keypadSettings[0] + "_Y", screenHeight/2 - NesView.TOUCH_BUTTON_SIZE * 2 - 5);
            		spe.putInt(NesView.keypadSettings[1] + "_X", screenWidth/4 - NesView.TOUCH_BUTTON_SIZE + 5);
            		spe.putInt(NesView.keypadSettings[1] + "_Y", screenHeight/2 + (NesView.TOUCH_BUTTON_SIZE + 5) * 2);
            		spe.putInt(NesView.keypadSettings[2] + "_X", screenWidth/4 - NesView.TOUCH_BUTTON_SIZE * 2 - 5);
            		spe.putInt(NesView.keypadSettings[2] + "_Y", screenHeight/2);
            		spe.putInt(NesView.keypadSettings[3] + "_X", screenWidth/4 + 5);
            		spe.putInt(NesView.keypadSettings[3] + "_Y", screenHeight/2);
            		spe.putInt(NesView.keypadSettings[6] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE * 2 - 10 - NesView.TOUCH_BUTTON_SIZE - 5);
            		spe.putInt(NesView.keypadSettings[6] + "_Y", NesView.TOUCH_BUTTON_SIZE);
            		spe.putInt(NesView.keypadSettings[7] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE - 5);
            		spe.putInt(NesView.keypadSettings[7] + "_Y", NesView.TOUCH_BUTTON_SIZE);
            		spe.putInt(NesView.keypadSettings[4] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE - 5);
            		spe.putInt(NesView.keypadSettings[4] + "_Y", screenHeight - NesView.TOUCH_BUTTON_SIZE);
            		spe.putInt(NesView.keypadSettings[5] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE * 2 - 10 - NesView.TOUCH_BUTTON_SIZE - 5);
            		spe.putInt(NesView.keypadSettings[5] + "_Y", screenHeight - NesView.TOUCH_BUTTON_SIZE);
            		// commit writes synchronously, so the layout is stored before DefaultKeyPad is
            		// started.
            		spe.commit();
            		RomManager.this.startActivity(new Intent(RomManager.this, DefaultKeyPad.class));
        		}
            }
        });
		// Highlights the button while pressed and clears it on release. Returning false lets the
		// click listener still fire.
		findViewById(R.id.playnow).setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
			      if(event.getAction() == MotionEvent.ACTION_DOWN) {
			         v.setBackgroundColor(0xFFEDA442);
			      } else if(event.getAction() == MotionEvent.ACTION_UP) {
			         v.setBackgroundColor(Color.TRANSPARENT);
			      }				  
			      return false;
				}
				
			});
		findViewById(R.id.moregame).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(0xFFEDA442);
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.TRANSPARENT);
				}				  
				return false;
			}
			
		});
	findViewById(R.id.gamesetting).setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundColor(0xFFEDA442);
					} else if(event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundColor(Color.TRANSPARENT);
					}				  
					return false;
				}
				
			});

		findViewById(R.id.gamesetting).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						RomManager.this.startActivity(new Intent(RomManager.this, GamePreference.class));
					}
			    });
		findViewById(R.id.moregame).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Opens the social screen with the argument 12, passed as given.
						PPYSocial.showSocial(RomManager.this,12);
					}
			    });
		game=new NesView(this,false);
		loadSettings();
		// Cleared only after the first full onCreate, as the static field outlives this instance.
		first=false;
	}
	protected void onStart() {
		 super.onStart();
		 // Opens the analytics session, which onStop closes.
		 FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	 }
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}
	@Override
	public void onDestroy() {
		// The interrupt ends the worker's sleep or wait. saveSettings then persists the current
		// path.
		loadThread.interrupt();
		saveSettings();
	    super.onDestroy();
	}
	@Override
	public void onResume() {
		// A fresh Thread is needed on each resume, because onPause interrupts the previous one and
		// a Thread cannot be restarted.
		loadThread = new Thread(this);
		loadThread.start();
		super.onResume();
	}
	@Override
	public void onPause() {
		loadThread.interrupt();
		super.onPause();
	}
	/**
	 * Only sets the title to the app name. path is not read here.
	 */
	private void listPath() {
		setTitle(this.getString(R.string.app_name));
	}


	private void loadSettings() {
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// On first use, the path is the external storage root if it is mounted, read-only
		// included. Otherwise it is "/".
		if ((firstLogin = !settings.contains("path"))) {
			String status = Environment.getExternalStorageState();

			if (status.equals(Environment.MEDIA_MOUNTED)
					|| status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				path = Environment.getExternalStorageDirectory();
			} else {
				path = new File("/");
			}
		} else {
			path = new File(settings.getString("path", "/"));
		}
		listPath();
	}

	/**
	 * Depends on settings and path having been set by loadSettings in onCreate.
	 */
	private void saveSettings() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("path", path.getAbsolutePath());
		editor.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rommanager_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the about item is handled here, and every other item goes to the superclass.
		if (item.getItemId() == R.id.about) {
			showDialog(DIALOG_ABOUT);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both dialogs have an OK button whose listener does nothing beyond the default dismissal. An
	 * unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case DIALOG_ABOUT:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.about_title)
					.setMessage(R.string.about_content).setPositiveButton(
							R.string.about_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		case DIALOG_DOWNLOAD:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.download).setMessage(R.string.download_detail).setPositiveButton(
					R.string.about_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
			}).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
}
