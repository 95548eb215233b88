/*
 * Opens the GameCircle achievements overlay; an open that fails reports back through
 * AchievementsManagerCallback.
 */
package com.bradeno.kotor;

final class OpenAchievementsRunnable implements Runnable {
	private final KOTOR kotor;

	OpenAchievementsRunnable(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void run() {
		kotor.achievementsService.showOverlay(new AchievementsManagerCallback(kotor));
	}
}
