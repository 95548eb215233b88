package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.overlay.PopUpLocation;

import java.util.EnumSet;

import standin.Calls;

/**
 * Stand-in for Amazon GameCircle's client, which no registry serves: initialize makes it ready at
 * once, and each call logs what it was sent.
 */
public final class AmazonGamesClient {
	private static AmazonGamesClient instance = null;
	private final AchievementsClient achievementsClient = new AchievementsClient();

	/**
	 * Unlike Amazon's client, which reports later once its service answers and can report not
	 * ready, this one calls onServiceReady before initialize returns.
	 */
	public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
		Calls.log("AmazonGamesClient.initialize " + features);
		if (instance == null) {
			instance = new AmazonGamesClient();
		}
		callback.onServiceReady(instance);
	}

	public static AmazonGamesClient getInstance() {
		return instance;
	}

	public static void release() {
		Calls.log("AmazonGamesClient.release");
	}

	public static void shutdown() {
		Calls.log("AmazonGamesClient.shutdown");
		instance = null;
	}

	public AchievementsClient getAchievementsClient() {
		return achievementsClient;
	}

	public void setPopUpLocation(PopUpLocation location) {
		Calls.log("AmazonGamesClient.setPopUpLocation " + location);
	}
}
