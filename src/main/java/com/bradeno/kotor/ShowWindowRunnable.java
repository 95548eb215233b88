/*
 * Puts KOTOR's window into immersive mode when run.
 */
package com.bradeno.kotor;

final class ShowWindowRunnable implements Runnable {
	private final KOTOR kotor;

	ShowWindowRunnable(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void run() {
		kotor.enterImmersiveMode();
	}
}
