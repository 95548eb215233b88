/*
 * Signs the player out through KOTOR's helper, which also turns off connecting on start.
 */
package com.bradeno.kotor;

final class SignOutRunnable implements Runnable {
	private final KOTOR kotor;

	SignOutRunnable(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void run() {
		kotor.playServicesHelper.signOut();
	}
}
