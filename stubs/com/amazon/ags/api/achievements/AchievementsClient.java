package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponseHandle;

import standin.Calls;

/** Stand-in for Amazon GameCircle's achievements: it logs each call and completes each update. */
public final class AchievementsClient {
	public void showAchievementsOverlay() {
		Calls.log("AchievementsClient.showAchievementsOverlay");
	}

	public AGResponseHandle updateProgress(String achievementId, float percentComplete) {
		Calls.log("AchievementsClient.updateProgress " + achievementId + " " + percentComplete);
		return new AGResponseHandle(new UpdateProgressResponse());
	}
}
