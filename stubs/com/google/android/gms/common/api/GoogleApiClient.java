package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import standin.Calls;

/**
 * Stand-in for Google Play services' API client, which no registry serves. Sign-in cannot be had
 * here, so connecting always succeeds and calls the listener back.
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

	public void connect() {
		Calls.log("GoogleApiClient connect");
		connected = true;
		// Called before connect returns; Play services connects in the background and calls back
		// later.
		callbacks.onConnected(null);
	}

	public void disconnect() {
		Calls.log("GoogleApiClient disconnect");
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static final class Builder {
		private final ConnectionCallbacks callbacks;

		/**
		 * The failure listener is ignored here, unlike Play services, which registers it.
		 */
		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
		}

		public Builder setViewForPopups(View viewForPopups) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks);
		}
	}
}
