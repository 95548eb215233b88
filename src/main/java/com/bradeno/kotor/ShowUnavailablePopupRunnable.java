/*
 * Reveals the GameCircle-unavailable popup, which PopupsTest then closes by its OK button or by
 * tapping the popup itself.
 */
package com.bradeno.kotor;

import android.view.View;

final class ShowUnavailablePopupRunnable implements Runnable {
	private final KOTOR kotor;

	ShowUnavailablePopupRunnable(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void run() {
		try {
			kotor.findViewById(KotorApplication.ResourceLookup.getId("id", "gc_unavailable_popup")).setVisibility(View.VISIBLE);
		} catch ( Exception e ) {}
	}
}
