/*
 * Reveals the quit popup, looking its view up by name each time it runs.
 */
package com.bradeno.kotor;

import android.view.View;

final class QuitPopupRunnable implements Runnable {
	private final KOTOR kotor;

	QuitPopupRunnable(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void run() {
		try {
			kotor.findViewById(KotorApplication.ResourceLookup.getId("id", "quit_popup")).setVisibility(View.VISIBLE);
		} catch ( Exception e ) {}
	}
}
