/*
 * Starts the app as a launcher would and reports what appeared. The launch intent for the app's
 * own package names the launcher class, and Robolectric builds that activity with the intent. Its
 * decor view is then rendered with native graphics into a bitmap that is saved as a PNG.
 * printControls walks the content tree depth first, printing each visible view that has an id.
 */
package com.melronia.elverel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: the launcher activity is resolved from the manifest and
 * started as a phone would, its title and controls are printed and a screenshot is written.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
		// the next line would then throw.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException when the launcher is not an Activity; otherwise it
		// yields the typed class that buildActivity needs.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible, so the views are
		// laid out before they are measured below.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Application: " + app.getClass().getName());
		System.out.println("Screen: " + launcher.getSimpleName() + ", title: " + activity.getTitle());
		View root = activity.getWindow().getDecorView();
		// Starting at the content view lists only the app's layout, not the window decor around
		// it.
		printControls(activity, activity.findViewById(android.R.id.content));
		// The size comes from the decor view as laid out by setup(); a zero width or height makes
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target folder must already exist
		// for the stream to open.
		File png = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printControls(Activity activity, View view) {
		// A view without an id or not visible is not printed, but the recursion below still visits
		// its children.
		if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
			// Buttons and other TextView subclasses print their text; any other view prints its
			// content description, which may be null.
			CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
			// A button showing Go prints as Button playnow "Go", while a view with no label prints
			// only its class and id name.
			String text = label == null ? "" : " \"" + label + "\"";
			System.out.println("  " + view.getClass().getSimpleName() + " "
					+ activity.getResources().getResourceEntryName(view.getId()) + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printControls(activity, ((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
