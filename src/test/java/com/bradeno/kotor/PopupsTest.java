/*
 * Drives KOTOR's popups, profiler toggle, ads and window flags through their views and static
 * entry points after a ready launch, counting engine calls in Calls.lines. Each popup closes
 * either by its button or by a tap on the popup view itself, and each close reports
 * nativePopupClosed once.
 */
package com.bradeno.kotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Calls;

/** Jobs 9, 10, 11, 14 and 16: the achievements overlay, popups, profiler, ads and window. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
	@Test public void quitPopupClosesOrQuitsAndHoldsBack() throws Exception {
		KOTOR kotor = Device.launchReady();
		View popup = Device.view(kotor, "quit_popup");
		// The second round closes by tapping the popup itself rather than its cancel button.
		for (String close : new String[] { "quit_cancel", "quit_popup" }) {
			KOTOR.showQuitPopup();
			assertEquals(View.VISIBLE, popup.getVisibility());
			kotor.onBackPressed();
			// Back while the popup is showing does not finish KOTOR.
			assertFalse(kotor.isFinishing());
			Device.view(kotor, close).performClick();
			assertEquals(View.GONE, popup.getVisibility());
		}
		// One close call per round, over two rounds.
		assertEquals(2, Device.count("nativePopupClosed"));
		Device.view(kotor, "quit_ok").performClick();
		assertEquals(1, Device.count("nativeQuitOk"));
		// With the popup hidden, back finishes KOTOR.
		kotor.onBackPressed();
		assertTrue(kotor.isFinishing());
	}

	@Test public void unavailableAndCorruptPopupsCloseByOkAndBackground() throws Exception {
		KOTOR kotor = Device.launchReady();
		// Each pair is a popup and the view clicked to close it: either its OK button or the popup
		// itself.
		String[][] popups = { { "gc_unavailable_popup", "gc_ok" }, { "gc_unavailable_popup", "gc_unavailable_popup" },
				{ "cs_corrupt_popup", "cs_ok" }, { "cs_corrupt_popup", "cs_corrupt_popup" } };
		for (String[] popup : popups) {
			Device.view(kotor, popup[0]).setVisibility(View.VISIBLE);
			Device.view(kotor, popup[1]).performClick();
			assertEquals(View.GONE, Device.view(kotor, popup[0]).getVisibility());
		}
		// Four closes give four calls.
		assertEquals(4, Device.count("nativePopupClosed"));
		KOTOR.showUnavailablePopupOnUiThread();
		assertEquals(View.VISIBLE, Device.view(kotor, "gc_unavailable_popup").getVisibility());
	}

	@Test public void achievementsOverlayOpensWhenReadyElseTheUnavailablePopup() throws Exception {
		ActivityController<KOTOR> controller = Device.startReady();
		KOTOR.openAchievements();
		assertEquals(1, Device.count("AchievementsClient.showAchievementsOverlay"));
		controller.pause();
		Calls.lines.clear();
		// Resuming after the overlay tells the engine its popup closed, right after
		// nativeOnResume.
		controller.resume();
		assertEquals(Arrays.asList("nativeOnResume", "nativePopupClosed"), Calls.lines.subList(0, 2));

		controller.pause();
		// While paused, the service is not ready, so the unavailable popup shows instead.
		KOTOR.openAchievements();
		assertEquals(View.VISIBLE, Device.view(controller.get(), "gc_unavailable_popup").getVisibility());
		// This counts only the close from the resume above; showing the popup adds none.
		assertEquals(1, Device.count("nativePopupClosed"));
	}

	@Test public void profilerToggleAsksForTheLibraryAndHandsItOn() throws Exception {
		KOTOR kotor = Device.launchReady();
		View toggle = Device.view(kotor, "profiler");
		EditText library = (EditText) Device.view(kotor, "profilerLibrary");
		toggle.performClick();
		// The first click hides the toggle and shows the name field.
		assertEquals(View.GONE, toggle.getVisibility());
		assertEquals(View.VISIBLE, library.getVisibility());
		library.setText("libKOTOR.so");
		library.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(View.GONE, library.getVisibility());
		// The toggle's second click switches the profiler off with a null name.
		toggle.performClick();
		// Only the profiler calls are compared, in order.
		assertEquals(Arrays.asList("nativeProfilerClicked true libKOTOR.so", "nativeProfilerClicked false null"),
				Arrays.asList(Calls.lines.stream().filter(l -> l.startsWith("nativeProfiler")).toArray()));
	}

	@Test public void adsReachChartboostWhichTakesBackFirst() throws Exception {
		KOTOR kotor = Device.launchReady();
		Calls.lines.clear();
		KOTOR.ShowChartboostInterstitial("Level");
		// The startup interstitial uses the location "Startup".
		KOTOR.ShowChartboostLocationStartupInterstitial();
		KOTOR.ShowChartboostMoreGames("Menu");
		// Chartboost handles back first and reports true, so KOTOR keeps running.
		kotor.onBackPressed();
		assertEquals(Arrays.asList("Chartboost.showInterstitial Level", "Chartboost.showInterstitial Startup",
				"Chartboost.showMoreApps Menu", "Chartboost.onBackPressed true"), Calls.lines);
		assertFalse(kotor.isFinishing());
	}

	@Test public void windowTurnsImmersive() throws Exception {
		KOTOR kotor = Device.launchReady();
		View decor = kotor.getWindow().getDecorView();
		KOTOR.showWindow();
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		// Flags cleared by hand return when the window regains focus.
		decor.setSystemUiVisibility(0);
		kotor.onWindowFocusChanged(true);
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
