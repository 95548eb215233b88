/*
 * Publishes the application context to ResourceLookup at start-up and sends analytics screen views
 * through one shared Tracker.
 */
package com.bradeno.kotor;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import java.util.Collections;

public class KotorApplication extends Application {
	private final Tracker tracker = new Tracker();

	@Override public void onCreate() {
		super.onCreate();
		ResourceLookup.context = this;
	}

	public void trackScreen(String screenName) {
		tracker.setScreenName(screenName);
		// Sends one screen view hit per call; DeviceQueriesTest expects exactly one for a single
		// call.
		tracker.send(Collections.singletonMap("&t", "screenview"));
	}

	/**
	 * Resources are looked up by type and name, so the Java layer needs no generated R class.
	 */
	public static final class ResourceLookup {
		static Context context = null;
		public static boolean debugLogEnabled = false;

		/**
		 * Needs onCreate to have set context first; getIdentifier yields 0 for an unknown name.
		 */
		public static int getId(String type, String name) {
			return context.getResources().getIdentifier(name, type, context.getPackageName());
		}
	}
}
