/*
 * Carries one achievement name so that KOTOR.unlockAchievementNow can run later for the given
 * KOTOR.
 */
package com.bradeno.kotor;

final class UnlockAchievementRunnable implements Runnable {
	private final KOTOR kotor;
	private final String achievementName;

	UnlockAchievementRunnable(KOTOR kotor, String achievementName) {
		this.kotor = kotor;
		this.achievementName = achievementName;
	}

	@Override public void run() {
		KOTOR.unlockAchievementNow(kotor, achievementName);
	}
}
