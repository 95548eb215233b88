/*
 * Defers opening Chartboost's more-apps page for a named location, such as "Menu" in PopupsTest.
 */
package com.bradeno.kotor;

import com.chartboost.sdk.Chartboost;

final class ChartboostMoreGamesRunnable implements Runnable {
	private final String location;

	ChartboostMoreGamesRunnable(String location) {
		this.location = location;
	}

	@Override public void run() {
		Chartboost.showMoreApps(location);
	}
}
