package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle's initialization callback. */
public interface AmazonGamesCallback {
	void onServiceNotReady(AmazonGamesStatus status);

	void onServiceReady(AmazonGamesClient client);
}
