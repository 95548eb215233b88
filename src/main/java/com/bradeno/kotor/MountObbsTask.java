/*
 * Mounts the main OBB and then the patch OBB in the background; the subclass adds bookkeeping
 * before calling this.
 */
package com.bradeno.kotor;

import android.os.AsyncTask;

/**
 * Hands the main and patch OBBs to the engine, off the UI thread.
 */
class MountObbsTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Package-private so that MountDownloadedObbsTask can reach KOTOR.
	 */
	final KOTOR kotor;

	MountObbsTask(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override protected Void doInBackground(Void... params) {
		kotor.mountObb(KOTOR.mainObbPath);
		kotor.mountPatchObb(KOTOR.patchObbPath);
		return null;
	}
}
