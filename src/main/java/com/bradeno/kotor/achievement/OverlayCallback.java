/*
 * Told true when the achievements overlay was requested, false otherwise.
 */
package com.bradeno.kotor.achievement;

public interface OverlayCallback
{
	void onOverlayResult (final boolean completed);
}
