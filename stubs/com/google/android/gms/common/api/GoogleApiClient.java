package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import standin.Calls;

/**
 * Stand-in for Google Play services' API client, which no registry serves, under the short method
 * names the app calls: b() connects, c() disconnects, d() says whether it is connected. Sign-in
 * cannot be had here, so connecting always succeeds and calls the listener back.
 */
public final class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final ConnectionCallbacks callbacks;
	private boolean connected = false;

	GoogleApiClient(ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public void b() {
		Calls.log("GoogleApiClient connect");
		connected = true;
		callbacks.onConnected(null);
	}

	public void c() {
		Calls.log("GoogleApiClient disconnect");
		connected = false;
	}

	public boolean d() {
		return connected;
	}

	/** a(View) sets the view for popups, a() builds the client. */
	public static final class Builder {
		private final ConnectionCallbacks callbacks;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
		}

		public Builder a(View viewForPopups) {
			return this;
		}

		public GoogleApiClient a() {
			return new GoogleApiClient(callbacks);
		}
	}
}
