/*
 * Turns activity result codes into readable names, for log messages only.
 */
package com.bradeno.kotor;

import android.app.Activity;

final class PlayServicesUtils {
	/**
	 * The name of an activity result code, as Play Games returns it, for the debug log.
	 */
	static String activityResponseCodeToString(int respCode) {
		switch (respCode) {
			// Platform codes come first; 10001 to 10008 are matched by value.
			case Activity.RESULT_OK: return "RESULT_OK";
			case Activity.RESULT_CANCELED: return "RESULT_CANCELED";
			case 10001: return "RESULT_RECONNECT_REQUIRED";
			case 10002: return "SIGN_IN_FAILED";
			case 10003: return "LICENSE_FAILED";
			case 10004: return "APP_MISCONFIGURED";
			case 10005: return "LEFT_ROOM";
			case 10006: return "NETWORK_FAILURE";
			case 10007: return "SEND_REQUEST_FAILED";
			case 10008: return "INVALID_ROOM";
			// Any other code falls back to its decimal text, so 42 becomes "42".
			default: return String.valueOf(respCode);
		}
	}
}
