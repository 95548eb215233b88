package com.google.android.gms.analytics;

import java.util.Map;

import standin.Calls;

/** Stand-in for Google Analytics' tracker, which no registry serves: it logs each hit it sends. */
public final class Tracker {
	private String screenName = null;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Calls.log("Tracker.send " + hit + " screen=" + screenName);
	}
}
