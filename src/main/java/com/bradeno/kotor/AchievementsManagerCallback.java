/*
 * One object answers both GameCircle start-up and overlay results; OpenAchievementsRunnable hands
 * a fresh one to each showOverlay call.
 */
package com.bradeno.kotor;

import com.bradeno.kotor.achievement.InitCallback;
import com.bradeno.kotor.achievement.OverlayCallback;

/**
 * Hears GameCircle's start-up and overlay results. An overlay that could not open shows the
 * unavailable popup instead.
 */
final class AchievementsManagerCallback implements InitCallback, OverlayCallback {
	private final KOTOR kotor;

	AchievementsManagerCallback(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void onInitResult(boolean completed) {
	}

	@Override public void onOverlayResult(boolean completed) {
		if (!completed) {
			// Runs the popup runnable inline, on whatever thread delivered the result.
			new ShowUnavailablePopupRunnable(kotor).run();
		}
	}
}
