package com.bradeno.kotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Calls;

/**
 * The app's start (mvn test -Dtest=StartApp; not part of the test run): KOTOR under Robolectric,
 * the Android host here, on a device with a signed package, mounted external storage, a touch
 * screen and the game data in place, through create, start, resume, pause, stop and destroy.
 * Each line shows what the engine stand-in or another stand-in was told.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test public void start() throws Exception {
		Device.prepare();
		Device.placeObbs(1024, 512, false);
		ActivityController<KOTOR> controller = Robolectric.buildActivity(KOTOR.class).setup();
		Calls.out.println("Kiwi's dialog: " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Calls.out.println("DownloaderActivity: " + PlayServicesUtils.activityResponseCodeToString(Device.download(controller.get())));
		controller.pause().stop().destroy();
	}
}
