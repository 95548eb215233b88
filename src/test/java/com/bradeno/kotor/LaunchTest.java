/*
 * Launches KOTOR on a prepared device and checks what start-up leaves behind. It then runs KOTOR
 * through each lifecycle step, comparing Calls.lines against the exact sequence of engine, audio,
 * sign-in, achievements and ad calls. Each dialog click is followed by idling the main looper,
 * because the dialog delivers its button clicks through posted messages.
 */
package com.bradeno.kotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Calls;

/** Jobs 1, 2 and 4: the launch, no external storage, and the lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test public void launchPreparesTheGameAndTheLicenceCheckRefuses() throws Exception {
		KOTOR kotor = Device.launchReady();
		// The bundled asset is copied into the internal files folder.
		assertTrue(new File(kotor.getFilesDir(), "bundled.txt").exists());
		assertTrue(KOTOR.HasTouchScreen());
		assertEquals(1, Device.count("Chartboost.startWithAppId YOUR_CHARTBOOST_APP_ID"));
		// Each of these folders must exist under the external files folder after launch.
		for (String folder : new String[] { "currentgame", "futuregame", "gameinprogress", "logs", "saves", "temp" }) {
			assertTrue(folder, new File(kotor.getExternalFilesDir(null), folder).isDirectory());
		}
		assertTrue(Calls.lines.containsAll(Arrays.asList("nativeCreateMutex", "mountObb " + KOTOR.mainObbPath,
				"mountPatchObb " + KOTOR.patchObbPath, "AmazonGamesClient.initialize [Achievements]")));
		assertTrue(kotor.playServicesHelper.setupDone);

		// The licence check refuses in this setup, so the latest dialog is its alert.
		Dialog licence = ShadowDialog.getLatestDialog();
		assertTrue(licence.isShowing());
		// It is not cancelable, so back cannot dismiss it and only the button leaves.
		assertFalse(shadowOf(licence).isCancelable());
		((AlertDialog) licence).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(kotor.isFinishing());
	}

	@Test public void aFailedAssetCopyStillPreparesTheGame() throws Exception {
		// A directory under the asset's name makes the copy fail, yet launch carries on.
		new File(Device.app().getFilesDir(), "bundled.txt").mkdirs();
		ActivityController<KOTOR> controller = Device.startReady();
		assertTrue(Calls.lines.containsAll(Arrays.asList("nativeCreateMutex", "mountObb " + KOTOR.mainObbPath)));
		// Destroy still reaches the engine's exit call after the failed copy.
		controller.pause().stop().destroy();
		assertTrue(Calls.lines.contains("nativeExitApplication"));
	}

	@Test public void withoutExternalStorageTheAlertFinishes() {
		Device.prepare();
		// Overrides the mounted state that prepare set, before launch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		KOTOR kotor = Device.launch();
		// The storage alert is the first dialog shown.
		AlertDialog alert = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(kotor.getString(KotorApplication.ResourceLookup.getId("string", "alert_external_title")), shadowOf(alert).getTitle());
		// Nothing is mounted without storage.
		assertEquals(0, Device.count("mountObb " + KOTOR.mainObbPath));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(kotor.isFinishing());
	}

	@Test public void lifecycleReachesSignInAudioAchievementsAndEngine() throws Exception {
		// Connecting on start is requested through preferences before launch, so start connects
		// and signs in.
		Device.app().getSharedPreferences("google_play", 0).edit().putBoolean("connect_on_start", true).commit();
		ActivityController<KOTOR> controller = Device.startReady();
		KOTOR kotor = controller.get();
		assertTrue(Calls.lines.containsAll(Arrays.asList("GoogleApiClient connect", "nativeSignIn", "FMODAudioDevice.start")));
		assertTrue(kotor.achievementsService.isReady());

		// Cleared so that the expected list below holds only lifecycle calls.
		Calls.lines.clear();
		controller.pause();
		// Pausing releases the achievements client, and resuming initialises it again.
		assertFalse(kotor.achievementsService.isReady());
		controller.resume();
		assertTrue(kotor.achievementsService.isReady());
		controller.pause().stop();
		assertFalse(kotor.playServicesHelper.apiClient.isConnected());
		controller.destroy();
		// Destroy releases the achievements client once more before shutting it down. It then
		// unmounts the OBBs and reaches the engine exit last.
		assertEquals(Arrays.asList("AmazonGamesClient.release", "nativeOnPause", "Chartboost.onPause",
				"nativeOnResume", "AmazonGamesClient.initialize [Achievements]", "AmazonGamesClient.setPopUpLocation BOTTOM_CENTER", "Chartboost.onResume",
				"AmazonGamesClient.release", "nativeOnPause", "Chartboost.onPause",
				"FMODAudioDevice.stop", "GoogleApiClient disconnect", "Chartboost.onStop",
				"AmazonGamesClient.release", "AmazonGamesClient.shutdown", "unmountObbs", "Chartboost.onDestroy", "nativeExitApplication"), Calls.lines);
	}
}
