/*
 * Covers the path where the expansion files exist but were never recorded, so KOTOR sends them
 * through DownloaderActivity before mounting.
 */
package com.bradeno.kotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the game data files that were not yet recorded, through DownloaderActivity. */
@RunWith(RobolectricTestRunner.class)
public class ObbTest {
	@Test public void deliveredFilesAreRecordedMountedAndTakenDirectlyNextTime() throws Exception {
		Device.prepare();
		Device.placeObbs(1024, 512, false);
		KOTOR kotor = Device.launch();
		// Unrecorded files are not mounted on launch; KOTOR waits for the downloader.
		assertEquals(0, Device.count("mountObb " + KOTOR.mainObbPath));
		assertEquals(Activity.RESULT_OK, Device.download(kotor));
		// Mounted by the download path after RESULT_OK.
		assertEquals(1, Device.count("mountPatchObb " + KOTOR.patchObbPath));
		assertTrue(kotor.achievementsService.isReady());

		KOTOR next = Device.launch();
		assertNull(shadowOf(next).getNextStartedActivityForResult());
		// The count spans both launches: one mount after the download and one direct mount.
		assertEquals(2, Device.count("mountObb " + KOTOR.mainObbPath));
	}

	@Test public void aWrongSizedFileIsRefusedAndTheGameFinishes() throws Exception {
		Device.prepare();
		// The patch is 100 bytes, not the 512 that succeeds above.
		Device.placeObbs(1024, 100, false);
		KOTOR kotor = Device.launch();
		assertEquals(Activity.RESULT_CANCELED, Device.download(kotor));
		// KOTOR finishes on RESULT_CANCELED.
		assertTrue(kotor.isFinishing());
		assertEquals(0, Device.count("mountObb " + KOTOR.mainObbPath));
	}
}
