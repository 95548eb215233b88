/*
 * Carries one leaderboard score so that KOTOR.submitScoreNow can run later with the same KOTOR,
 * leaderboard name and value.
 */
package com.bradeno.kotor;

final class SubmitScoreRunnable implements Runnable {
	private final KOTOR kotor;
	private final String leaderboardName;
	private final long score;

	SubmitScoreRunnable(KOTOR kotor, String leaderboardName, long score) {
		this.kotor = kotor;
		this.leaderboardName = leaderboardName;
		this.score = score;
	}

	@Override public void run() {
		KOTOR.submitScoreNow(kotor, leaderboardName, score);
	}
}
