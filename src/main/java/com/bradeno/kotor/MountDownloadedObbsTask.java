package com.bradeno.kotor;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * After DownloaderActivity: records the OBBs' modification times, which onCreateKOTOR compares
 * at the next launch, then mounts them.
 */
final class MountDownloadedObbsTask extends MountObbsTask {
	MountDownloadedObbsTask(KOTOR kotor) {
		super(kotor);
	}

	/**
	 * Runs on the task's worker thread. commit writes the times before mounting begins, so they
	 * stay stored even if a mount fails.
	 */
	@Override protected Void doInBackground(Void... params) {
		SharedPreferences.Editor editor = kotor.getSharedPreferences("xapk", Context.MODE_PRIVATE).edit();
		// lastModified is 0 for a missing file, so a missing OBB is recorded as 0.
		editor.putLong("main.obb.file", new File(KOTOR.mainObbPath).lastModified());
		editor.putLong("patch.obb.file", new File(KOTOR.patchObbPath).lastModified());
		editor.commit();
		return super.doInBackground(params);
	}
}
