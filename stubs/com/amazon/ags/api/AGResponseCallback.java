package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle's request callback. */
public interface AGResponseCallback {
	void onComplete(RequestResponse result);
}
