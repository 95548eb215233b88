/*
 * Decides whether the game's expansion files are usable and reports that to KOTOR as the activity
 * result. It finishes at once, without showing anything.
 */
package com.bradeno.kotor;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

/**
 * Started by KOTOR for request 1. RESULT_OK when both OBBs are there with the sizes in resources,
 * or when the download says none is needed; any other answer gives RESULT_CANCELED.
 */
public class DownloaderActivity extends Activity {
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Short-circuits: when both files are present, the download service is never started.
		if ((expansionFileDelivered(true) && expansionFileDelivered(false))
				|| DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
					PendingIntent.getActivity(this, 0, getIntent(), PendingIntent.FLAG_IMMUTABLE)) == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private boolean expansionFileDelivered(boolean main) {
		Resources resources = getResources();
		String prefix = main ? "main" : "patch";
		// The name comes from the version resource. For example, prefix "patch" with version 1
		// gives patch.1.com.bradeno.kotor.obb, the file that Device.placeObbs writes.
		String fileName = Helpers.getExpansionAPKFileName(this, main, resources.getInteger(KotorApplication.ResourceLookup.getId("integer", prefix + "_obb_file_version")));
		// The size must equal the resource value, so the 100-byte patch in ObbTest counts as
		// missing.
		return Helpers.doesFileExist(this, fileName, resources.getInteger(KotorApplication.ResourceLookup.getId("integer", prefix + "_obb_file_size")), false);
	}
}
