/*
 * Ends KOTOR from the no-storage alert's OK button; the button is not checked, so any click
 * finishes.
 */
package com.bradeno.kotor;

import android.content.DialogInterface;

/**
 * OK in the no-external-storage alert: the game cannot run, so KOTOR finishes.
 */
final class ExternalStorageAlertListener implements DialogInterface.OnClickListener {
	private final KOTOR kotor;

	ExternalStorageAlertListener(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		kotor.finish();
	}
}
