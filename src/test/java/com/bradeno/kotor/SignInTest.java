/*
 * Drives KOTOR's game-services bridge under Robolectric and checks, through the record in
 * Calls.lines, which service calls and engine callbacks each step produced. Achievements and
 * scores go straight to a ready service and are otherwise queued in progress.bin, which survives a
 * relaunch and is emptied on sign-in. The Google Play helper is driven by hand: its flags are set
 * directly and it is fed connection results and activity results.
 */
package com.bradeno.kotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Calls;

/** Jobs 5 to 8: sign-in, achievements, scores and the queue in progress.bin. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Test public void signedOutProgressIsQueuedAcrossALaunchAndUploadedOnSignIn() throws Exception {
		KOTOR kotor = Device.launchReady();
		File progress = new File(kotor.getFilesDir(), "progress.bin");
		// Only the known name reaches the service, as its achievement id; the unknown one adds no
		// updateProgress line, and nothing is written to progress.bin.
		KOTOR.unlockAchievement("placeholder");
		KOTOR.unlockAchievement("unknown");
		assertTrue(Calls.lines.contains("AchievementsClient.updateProgress placeholder_achievement_id 100.0"));
		assertFalse(progress.exists());

		KOTOR.submitScore("placeholder", 1200);
		// With the achievements service released, the next unlock cannot be sent and is written to
		// progress.bin instead.
		kotor.achievementsService.release();
		KOTOR.unlockAchievement("placeholder");
		assertTrue(progress.exists());

		// The fresh launch must still find the queue on disk; clearing the record afterwards
		// leaves only the sign-in's lines for the exact-list check.
		Device.launch();
		Calls.lines.clear();
		KOTOR.loginGooglePlay();
		// The unlock is replayed before the score although the score was queued first, and
		// nativeSignIn comes last, after the queue is flushed.
		assertEquals(Arrays.asList("GoogleApiClient connect", "Games.Achievements.unlock placeholder_achievement_id",
				"Games.Leaderboards.submitScore placeholder_leaderboard_id 1200", "nativeSignIn"), Calls.lines);
		assertFalse(progress.exists());
		assertTrue(Device.app().getSharedPreferences("google_play", 0).getBoolean("connect_on_start", false));

		KOTOR.submitScore("placeholder", 5);
		KOTOR.signOutGooglePlay();
		// Once signed in, a score goes straight to Play Games; the first four entries of the
		// record are the sign-in's.
		assertEquals(Arrays.asList("Games.Leaderboards.submitScore placeholder_leaderboard_id 5", "GoogleApiClient disconnect",
				"nativeSignOut"), Calls.lines.subList(4, 7));
	}

	@Test public void withoutAnEarlierSignInTheEngineHearsOfTheFailure() throws Exception {
		KOTOR kotor = Device.launchReady();
		assertEquals(0, Device.count("nativeSignOut"));
		// The engine hears of the failure only once the main looper has run its posted work for a
		// second, never during launch itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, Device.count("nativeSignOut"));
		assertFalse(kotor.playServicesHelper.apiClient.isConnected());
	}

	@Test public void resolutionResultsCountCancellationsAndReconnect() throws Exception {
		KOTOR kotor = Device.launchReady();
		PlayServicesHelper helper = kotor.playServicesHelper;
		ConnectionResult signInRequired = new ConnectionResult(4, PendingIntent.getActivity(kotor, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		// Set by hand, so that the failure arrives as if a connect were under way.
		helper.connecting = true;
		helper.onConnectionFailed(signInRequired);
		assertTrue(helper.expectingResolution);
		Calls.lines.clear();
		// Cancelling the resolution counts one cancellation, disconnects the client and tells the
		// engine it is signed out.
		kotor.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals(1, helper.getSignInCancellations());
		assertEquals(Arrays.asList("GoogleApiClient disconnect", "nativeSignOut"), Calls.lines);

		// Once the player has cancelled often enough, an automatic sign-in stops asking.
		Device.app().getSharedPreferences("GAMEHELPER_SHARED_PREFS", 0).edit().putInt("KEY_SIGN_IN_CANCELLATIONS", helper.maxAutoSignInAttempts).commit();
		helper.signInCancelled = false;
		// With the stored count at maxAutoSignInAttempts no resolution is started, and the engine
		// hears a second sign-out: one from the cancel, one from this failure.
		helper.onConnectionFailed(signInRequired);
		assertFalse(helper.expectingResolution);
		assertEquals(2, Device.count("nativeSignOut"));

		helper.connecting = true;
		kotor.onActivityResult(9001, Activity.RESULT_OK, null);
		assertTrue(helper.apiClient.isConnected());
		assertEquals(1, Device.count("nativeSignIn"));
	}
}
