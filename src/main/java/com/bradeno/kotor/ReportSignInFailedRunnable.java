/*
 * Tells the listener that sign-in failed, which PlayServicesHelper.notifyListener turns into a
 * signOut call.
 */
package com.bradeno.kotor;

/**
 * Posted by onStartKOTOR when the player is not signed in automatically.
 */
final class ReportSignInFailedRunnable implements Runnable {
	private final PlayServicesHelper helper;

	ReportSignInFailedRunnable(PlayServicesHelper helper) {
		this.helper = helper;
	}

	@Override public void run() {
		helper.notifyListener(false);
	}
}
