/*
 * signOut also serves as the failure callback, not only as an explicit sign-out.
 */
package com.bradeno.kotor;

/**
 * Told by PlayServicesHelper whether the player is signed in.
 */
public interface SignInListener {
	void signOut();

	void onSignedIn();
}
