package com.jalvedex.chatitem;

public final class AppConfig {
	/** Caches go to external storage when true, else to the app's own storage. */
	public static boolean useExternalStorage = false;

	private AppConfig() {
	}
}
