/*
 * Queues an achievement in KOTOR's offline GameProgress whenever a GameCircle unlock reports that
 * it did not complete, then saves at once.
 */
package com.bradeno.kotor;

import com.bradeno.kotor.achievement.ProgressListener;

/**
 * The result of a GameCircle unlock. One that did not complete is queued as an offline one is.
 */
final class AchievementUnlockedCallback implements ProgressListener {
	private final KOTOR kotor;

	AchievementUnlockedCallback(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void onProgressResult(String achievementId, boolean completed) {
		if (!completed) {
			// No offline entry exists yet, so the store is made on first use.
			if (kotor.gameProgress == null) {
				kotor.gameProgress = new GameProgress();
			}
			kotor.gameProgress.addAchievement(achievementId);
			kotor.saveProgress();
		}
	}
}
