package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import standin.Calls;

/**
 * Stand-in for Amazon's DRM. It is a licence check, and no licence server can be had here, so it
 * always refuses: with the check on, onCreate shows a dialog that cannot be cancelled and whose one
 * button finishes the activity. Its other calls do nothing.
 */
public final class Kiwi {
	static final int LICENSE_DIALOG = 0x4b495749;

	public static void onCreate(Activity activity, boolean checkLicense) {
		if (checkLicense) {
			Calls.log("Kiwi: licence refused");
			activity.showDialog(LICENSE_DIALOG);
		}
	}

	public static Dialog onCreateDialog(Activity activity, int id) {
		if (id != LICENSE_DIALOG) {
			return null;
		}
		return new AlertDialog.Builder(activity)
			.setMessage("The licence could not be verified.")
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish())
			.create();
	}

	public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static void onStart(Activity activity) {}
	public static void onResume(Activity activity) {}
	public static void onPause(Activity activity) {}
	public static void onStop(Activity activity) {}
	public static void onDestroy(Activity activity) {}
}
