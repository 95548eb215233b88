/*
 * Replaces Robolectric's native asset listing with one that keeps only the first path segment of
 * each entry.
 */
package com.bradeno.kotor;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric lists the framework's assets under the root with their folders
 * ("images/clock_font.png"); a device lists the folder's own names ("images"), which
 * KOTOR's asset copy skips as folders.
 */
@Implements(AssetManager.class)
public class DeviceAssetManager extends ShadowArscAssetManager14 {
	@Implementation protected static String[] nativeList(long ptr, String path) throws IOException {
		// Keeps the first-seen order and drops repeats, so "images/a.png" and "images/b.png"
		// become a single "images".
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
			// A name without a slash is kept whole.
			names.add(name.split("/")[0]);
		}
		return names.toArray(new String[0]);
	}
}
