/*
 * Starts a player-requested Play Games sign-in through KOTOR's helper when run.
 */
package com.bradeno.kotor;

final class LoginRunnable implements Runnable {
	private final KOTOR kotor;

	LoginRunnable(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void run() {
		kotor.playServicesHelper.beginUserInitiatedSignIn();
	}
}
