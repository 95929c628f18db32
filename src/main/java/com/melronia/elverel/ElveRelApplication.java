/*
 * Sets up the social SDK once when the application starts, passing a configuration whose methods
 * return the API keys, the preferred language, the region, and whether registration can be
 * skipped.
 */
package com.melronia.elverel;

import android.app.Application;

import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.PPYSocial;

public class ElveRelApplication extends Application {

	@Override
	public void onCreate() {
		PPYSocial.initWithConfig(this, new PPYSocial.Config() {
			public String getApiKey() {
				return "YOUR_API_KEY";
			}
			
			public String getAndroidMapsAPIKey() {
				return "YOUR_MAPS_API_KEY";
			}
			
			public String getChinaApiKey() {
				return "YOUR_CHINA_API_KEY";
			}
			
			public String getPreferredLanguage() {
				return "zh_CN";
			}
			
			public PPYSNSRegion getSNSRegion() {
				return PPYSNSRegion.CHINA;
			}
			
			public boolean isSkipEnabledInRegistration() {
				return false;
			}
		});
	}

}
