/*
 * Immutable pair built by resolveConnectionResult for giveUp; NO_ACTIVITY_RESULT_CODE fills the
 * second code when no activity ran.
 */
package com.bradeno.kotor;

/**
 * Why sign-in gave up: the service's error code and the result code of the resolution activity.
 */
final class SignInFailureReason {
	final int serviceErrorCode;
	final int activityResultCode;

	SignInFailureReason(int serviceErrorCode, int activityResultCode) {
		this.serviceErrorCode = serviceErrorCode;
		this.activityResultCode = activityResultCode;
	}
}
