package com.chartboost.sdk;

import android.app.Activity;

import standin.Calls;

/**
 * Stand-in for Chartboost's ad SDK, which no registry serves: it logs each call. A shown ad stays
 * on screen until Back, which it then takes.
 */
public final class Chartboost {
	private static boolean adOnScreen = false;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Calls.log("Chartboost.startWithAppId " + appId);
	}

	public static void onCreate(Activity activity) { Calls.log("Chartboost.onCreate"); }
	public static void onStart(Activity activity) { Calls.log("Chartboost.onStart"); }
	public static void onResume(Activity activity) { Calls.log("Chartboost.onResume"); }
	public static void onPause(Activity activity) { Calls.log("Chartboost.onPause"); }
	public static void onStop(Activity activity) { Calls.log("Chartboost.onStop"); }
	public static void onDestroy(Activity activity) { Calls.log("Chartboost.onDestroy"); }

	public static boolean onBackPressed() {
		boolean consumed = adOnScreen;
		adOnScreen = false;
		Calls.log("Chartboost.onBackPressed " + consumed);
		return consumed;
	}

	/**
	 * The ad counts as on screen at once, without the ad request to Chartboost's servers that the
	 * real SDK makes before it can show one.
	 */
	public static void showInterstitial(String location) {
		adOnScreen = true;
		Calls.log("Chartboost.showInterstitial " + location);
	}

	public static void showMoreApps(String location) {
		adOnScreen = true;
		Calls.log("Chartboost.showMoreApps " + location);
	}
}
