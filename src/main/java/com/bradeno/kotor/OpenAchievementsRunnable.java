package com.bradeno.kotor;

final class OpenAchievementsRunnable implements Runnable {
	private final KOTOR kotor;

	OpenAchievementsRunnable(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void run() {
		kotor.cloudSaveManager.showOverlay(new AchievementsManagerCallback(kotor));
	}
}
