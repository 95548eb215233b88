/*
 * Drives Play Games sign-in. connect asks the API client to connect, and the client answers
 * through onConnected or onConnectionFailed, which reset the state flags and tell the
 * SignInListener. A failure either starts the service's resolution activity or ends in giveUp,
 * depending on whether the player asked and how often they have cancelled before. apiClient must
 * be set before connect, signOut or giveUp runs, since each calls it directly.
 */
package com.bradeno.kotor;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google Play Games sign-in. KOTOR sets it up and drives it through the activity lifecycle; the
 * API client reports back here.
 */
final class PlayServicesHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	static final String TAG = "GameHelper";
	static final int CLIENT_GAMES = 1;
	static final int NO_ACTIVITY_RESULT_CODE = -100;

	Activity activity;
	Context appContext;
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	SignInListener listener = null;
	GoogleApiClient apiClient = null;
	GoogleApiClient.Builder apiClientBuilder = null;
	ConnectionResult connectionResult = null;
	SignInFailureReason signInFailureReason = null;
	int requestedClients = CLIENT_GAMES;
	/**
	 * Automatic sign-in resolves failures only while the stored cancellations stay below this.
	 */
	int maxAutoSignInAttempts = 3;
	boolean setupDone = false;
	boolean connectOnStart = true;
	boolean connecting = false;
	/**
	 * Set while a resolution activity is pending, so a second failure does not launch another.
	 */
	boolean expectingResolution = false;
	boolean signInCancelled = false;
	boolean userInitiatedSignIn = false;
	boolean debugLogEnabled = false;

	PlayServicesHelper(Activity activity) {
		this.activity = activity;
		this.appContext = activity.getApplicationContext();
	}

	GoogleApiClient.Builder createApiClientBuilder() {
		// Registers this object as both the connection callback and the failure callback.
		apiClientBuilder = new GoogleApiClient.Builder(activity, this, this);
		return apiClientBuilder;
	}

	GoogleApiClient getApiClient() {
		return apiClient;
	}

	void setConnectOnStart(boolean connectOnStart) {
		debugLog("Forcing mConnectOnStart=" + connectOnStart);
		this.connectOnStart = connectOnStart;
	}

	void assertConfigured(String operation) {
		if (!setupDone) {
			logError("GameHelper error: Operation attempted without setup: " + operation);
			// Logs before throwing, so the message reaches the log even if the exception is
			// caught.
			throw new IllegalStateException("GameHelper error: Operation attempted without setup: " + operation);
		}
	}

	void debugLog(String message) {
		if (debugLogEnabled) {
			Log.d(TAG, "GameHelper: " + message);
		}
	}

	static void logError(String message) {
		Log.e(TAG, "*** GameHelper ERROR: " + message);
	}

	void connect() {
		// A connected client is left alone, and no callback fires.
		if (apiClient.isConnected()) {
			debugLog("Already connected.");
			return;
		}
		debugLog("Starting connection.");
		connecting = true;
		apiClient.connect();
	}

	/** The player asked to sign in: a failure is resolved, whatever was cancelled before. */
	void beginUserInitiatedSignIn() {
		signInCancelled = false;
		userInitiatedSignIn = true;
		if (apiClient.isConnected()) {
			// Already connected: success is reported at once, because no onConnected will follow.
			notifyListener(true);
		} else {
			connect();
		}
	}

	void signOut() {
		// Cleared before disconnecting; the listener hears failure even when there was no
		// connection.
		connectOnStart = false;
		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
		notifyListener(false);
	}

	int getSignInCancellations() {
		// Read through the application context; 0 when never written.
		return appContext.getSharedPreferences("GAMEHELPER_SHARED_PREFS", Context.MODE_PRIVATE).getInt("KEY_SIGN_IN_CANCELLATIONS", 0);
	}

	void notifyListener(boolean success) {
		debugLog("Notifying LISTENER of sign-in " + (success ? "SUCCESS" : "FAILURE"));
		if (listener != null) {
			if (success) {
				listener.onSignedIn();
			} else {
				// A failure is delivered as listener.signOut.
				listener.signOut();
			}
		}
	}

	void giveUp(SignInFailureReason reason) {
		connectOnStart = false;
		connecting = false;
		signInFailureReason = reason;
		apiClient.disconnect();
		notifyListener(false);
	}

	@Override public void onConnected(Bundle connectionHint) {
		debugLog("onConnected: connected!");
		// A success wipes the previous failure and re-allows connecting on start.
		connectionResult = null;
		signInFailureReason = null;
		connectOnStart = true;
		userInitiatedSignIn = false;
		connecting = false;
		notifyListener(true);
	}

	@Override public void onConnectionFailed(ConnectionResult result) {
		connectionResult = result;
		debugLog("onConnectionFailed: error " + result.getErrorCode());
		// An automatic sign-in stops asking the player once they have cancelled often enough.
		if (userInitiatedSignIn || (!signInCancelled && getSignInCancellations() < maxAutoSignInAttempts)) {
			// With 2 stored cancellations and the limit of 3, an automatic attempt still resolves;
			// at 3 it reports failure instead.
			resolveConnectionResult();
		} else {
			connecting = false;
			notifyListener(false);
		}
	}

	private void resolveConnectionResult() {
		if (expectingResolution) {
			return;
		}
		if (connectionResult.hasResolution()) {
			// The result comes back to KOTOR.onActivityResultKOTOR as request 9001.
			try {
				expectingResolution = true;
				connectionResult.startResolutionForResult(activity, 9001);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution cannot start, the flag is reset and a plain reconnect is
				// tried.
				expectingResolution = false;
				connect();
			}
		} else {
			// No resolution exists, so no activity ran and the result code is
			// NO_ACTIVITY_RESULT_CODE.
			giveUp(new SignInFailureReason(connectionResult.getErrorCode(), NO_ACTIVITY_RESULT_CODE));
		}
	}
}
