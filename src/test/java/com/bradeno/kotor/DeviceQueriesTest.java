/*
 * Calls KOTOR's static device queries after a ready launch and checks them against values set
 * through Robolectric's shadows. The reported manufacturer and model are switched to reach the
 * device-specific branches.
 */
package com.bradeno.kotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Jobs 12, 13 and 15: settings and device queries, URLs and analytics. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesTest {
	@Test public void highResolutionDefaultsByDeviceUntilSet() throws Exception {
		Device.launchReady();
		assertFalse(KOTOR.GetHighResolution());
		// A device that the code picks out by maker and model defaults to high resolution.
		ShadowBuild.setManufacturer("NVIDIA");
		ShadowBuild.setModel("SHIELD Android TV");
		assertTrue(KOTOR.GetHighResolution());
		// Once set, the stored choice wins over the device default.
		KOTOR.SetHighResolution(false);
		assertFalse(KOTOR.GetHighResolution());
	}

	@Test public void screenTouchAndSwapIntervalQuirk() throws Exception {
		KOTOR kotor = Device.launchReady();
		// Height in inches is pixels divided by ydpi; 480 pixels at a ydpi of 160 would give 3.0.
		assertEquals(480, KOTOR.GetScreenHeightPixel());
		assertEquals(480 / kotor.getResources().getDisplayMetrics().ydpi, KOTOR.GetScreenHeightInch(), 0.001f);
		assertTrue(KOTOR.HasTouchScreen());
		assertFalse(KOTOR.GetDisableSetSwapIntervalCall());
		// Another maker and model pair turns the swap interval quirk on.
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("sm-g920f");
		assertTrue(KOTOR.GetDisableSetSwapIntervalCall());
	}

	@Test public void currentLanguageIndex() throws Exception {
		KOTOR kotor = Device.launchReady();
		String[] languages = { "en", "fr", "it", "de", "es", "ja" };
		for (int i = 0; i < languages.length; i++) {
			kotor.getResources().getConfiguration().setLocale(new Locale(languages[i]));
			// The index follows this array's order, from 0 for "en" to 5 for "ja"; the language
			// code serves as the failure message.
			assertEquals(languages[i], i, KOTOR.getCurrentLanguage());
		}
	}

	@Test public void urlsOpenOnlyWhereAnExportedActivityTakesThem() throws Exception {
		KOTOR kotor = Device.launchReady();
		String url = "https://example.com/news";
		assertFalse(KOTOR.checkLaunchURL(url));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.exported = true;
		shadowOf(kotor.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		assertTrue(KOTOR.checkLaunchURL(url));
		// A resolving activity that is not exported no longer counts.
		browser.activityInfo.exported = false;
		assertFalse(KOTOR.checkLaunchURL(url));
		// launchURL starts the view intent even after the check has returned false.
		KOTOR.launchURL(url);
		assertEquals(Uri.parse(url), shadowOf(kotor).getNextStartedActivity().getData());
	}

	@Test public void analyticsTracksTheScreen() throws Exception {
		Device.launchReady();
		KOTOR.KotorAnalyticsTrackScreen("MainMenu");
		// The recorded line joins the hit map with the screen name set by
		// KotorApplication.trackScreen.
		assertEquals(1, Device.count("Tracker.send {&t=screenview} screen=MainMenu"));
	}
}
