package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

import standin.Calls;

/** Stand-in for Google Play Games' leaderboards and achievements: each call logs what it was sent. */
public final class Games {
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	public static final class LeaderboardsApi {
		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			Calls.log("Games.Leaderboards.submitScore " + leaderboardId + " " + score);
		}
	}

	public static final class AchievementsApi {
		public void unlock(GoogleApiClient apiClient, String achievementId) {
			Calls.log("Games.Achievements.unlock " + achievementId);
		}
	}
}
