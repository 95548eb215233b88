/*
 * Test fixture that turns Robolectric's default phone into one the game launches on. It places or
 * records expansion files and drives KOTOR through launch, download and view lookup. Tests call
 * prepare first, directly or through startReady, and then launch. Counts read Calls.lines, which
 * prepare empties.
 */
package com.bradeno.kotor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.Calls;

/** What a phone gives the app, set through Robolectric's shadows, and KOTOR's launch on it. */
final class Device {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A signed package, mounted external storage and a touch screen among its features. */
	static void prepare() {
		PackageManager pm = app().getPackageManager();
		// Gives the package one signature, so signature lookups find a non-empty array.
		shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3, 4 }) };
		for (String name : new String[] { PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, PackageManager.FEATURE_WIFI }) {
			FeatureInfo feature = new FeatureInfo();
			feature.name = name;
			shadowOf(pm).addSystemAvailableFeature(feature);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTasks run inline, so OBB mounting has finished by the time setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Calls.lines.clear();
	}

	/** Lays both OBBs with the given sizes and, if asked, records them as a finished download would. */
	static void placeObbs(long mainSize, long patchSize, boolean record) throws Exception {
		// Mirrors the platform OBB folder, where Helpers looks for the expansion files.
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app().getPackageName());
		dir.mkdirs();
		File main = new File(dir, "main.1.com.bradeno.kotor.obb");
		File patch = new File(dir, "patch.1.com.bradeno.kotor.obb");
		// The int casts limit the sizes to what a byte array can hold.
		Files.write(main.toPath(), new byte[(int) mainSize]);
		Files.write(patch.toPath(), new byte[(int) patchSize]);
		if (record) {
			// Uses the same preferences and keys that MountDownloadedObbsTask writes, so KOTOR
			// treats the files as already checked and mounts them directly.
			app().getSharedPreferences("xapk", 0).edit().putLong("main.obb.file", main.lastModified()).putLong("patch.obb.file", patch.lastModified()).commit();
		}
	}

	static KOTOR launch() {
		// setup runs create, start, resume and visible, so the returned KOTOR is fully started.
		return Robolectric.buildActivity(KOTOR.class).setup().get();
	}

	/** A device with the game's data in place: the direct path to the game. */
	static ActivityController<KOTOR> startReady() throws Exception {
		prepare();
		placeObbs(1024, 512, true);
		return Robolectric.buildActivity(KOTOR.class).setup();
	}

	static KOTOR launchReady() throws Exception {
		return startReady().get();
	}

	/** Runs the DownloaderActivity that KOTOR asked for with request 1, and hands KOTOR its result. */
	static int download(KOTOR kotor) {
		// If KOTOR started no activity for a result, request is null and the next line throws.
		ShadowActivity.IntentForResult request = shadowOf(kotor).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		Activity downloader = Robolectric.buildActivity(DownloaderActivity.class, request.intent).setup().get();
		int result = shadowOf(downloader).getResultCode();
		// receiveResult calls KOTOR's onActivityResult, as the platform would after the downloader
		// finishes.
		shadowOf(kotor).receiveResult(request.intent, result, null);
		return result;
	}

	static View view(KOTOR kotor, String name) {
		return kotor.findViewById(KotorApplication.ResourceLookup.getId("id", name));
	}

	static int count(String line) {
		int n = 0;
		// Counts exact matches only, iterating over an array copy of the list.
		for (String l : Calls.lines.toArray(new String[0])) {
			n += l.equals(line) ? 1 : 0;
		}
		return n;
	}
}
