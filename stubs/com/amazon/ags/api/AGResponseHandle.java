package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle's pending request: the stand-in's requests are already done. */
public final class AGResponseHandle {
	private final RequestResponse response;

	public AGResponseHandle(RequestResponse response) {
		this.response = response;
	}

	public void setCallback(AGResponseCallback callback) {
		callback.onComplete(response);
	}
}
