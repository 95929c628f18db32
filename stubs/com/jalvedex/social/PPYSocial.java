/*
 * Stand-in for the PPYSocial SDK, a sign-in and social service that this project does not ship.
 * It keeps the config the app sets it up with and logs each social screen that is asked for.
 */
package com.jalvedex.social;

import android.content.Context;
import android.util.Log;

public class PPYSocial {
	private static final String TAG = "PPYSocial";
	private static Config config;

	/** What the app tells the SDK about itself when it sets it up. */
	public interface Config {
		String getApiKey();

		String getAndroidMapsAPIKey();

		String getChinaApiKey();

		String getPreferredLanguage();

		PPYSNSRegion getSNSRegion();

		boolean isSkipEnabledInRegistration();
	}

	public static void initWithConfig(Context context, Config config) {
		PPYSocial.config = config;
		Log.i(TAG, "init for " + context.getPackageName() + ", language " + config.getPreferredLanguage()
				+ ", region " + config.getSNSRegion());
	}

	public static void showSocial(Context context, int screen) {
		Log.i(TAG, "showSocial screen " + screen + ", region " + (config == null ? null : config.getSNSRegion()));
	}
}
