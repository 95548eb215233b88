package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;

import standin.Calls;

/**
 * Stand-in for the downloader library's start of Google Play's expansion download. That download
 * needs Google's licence server, which can't be had here, so this always refuses.
 */
public final class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LICENSE_REFUSED = -1;

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient) {
		Calls.log("DownloaderClientMarshaller: licence refused, nothing downloaded");
		return LICENSE_REFUSED;
	}
}
