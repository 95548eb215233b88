/*
 * Defers one Chartboost interstitial for a named location; PopupsTest expects "Level" to reach
 * Chartboost unchanged.
 */
package com.bradeno.kotor;

import com.chartboost.sdk.Chartboost;

final class ChartboostInterstitialRunnable implements Runnable {
	private final String location;

	ChartboostInterstitialRunnable(String location) {
		this.location = location;
	}

	@Override public void run() {
		Chartboost.showInterstitial(location);
	}
}
