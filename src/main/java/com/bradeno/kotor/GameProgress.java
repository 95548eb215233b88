/*
 * Collects achievement unlocks and leaderboard scores while Play Games is unreachable, then
 * replays them later through a connected client. The object is serialised whole.
 */
package com.bradeno.kotor;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Achievements and scores kept while the player is signed out, stored encrypted in progress.bin.
 */
final class GameProgress implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ArrayList<String> achievementIds = new ArrayList<String>();
	private final ArrayList<String> leaderboardIds = new ArrayList<String>();
	/**
	 * Paired with leaderboardIds by index; addScore is the only writer, so both lists always grow
	 * together.
	 */
	private final ArrayList<Long> scores = new ArrayList<Long>();

	void addAchievement(String achievementId) {
		achievementIds.add(achievementId);
	}

	void addScore(String leaderboardId, long score) {
		leaderboardIds.add(leaderboardId);
		scores.add(score);
	}

	/**
	 * Replays every stored entry in insertion order and leaves the lists unchanged afterwards.
	 */
	void upload(GoogleApiClient apiClient) {
		for (String achievementId : achievementIds) {
			Games.Achievements.unlock(apiClient, achievementId);
		}
		for (int i = 0; i < scores.size(); i++) {
			Games.Leaderboards.submitScore(apiClient, leaderboardIds.get(i), scores.get(i));
		}
	}
}
