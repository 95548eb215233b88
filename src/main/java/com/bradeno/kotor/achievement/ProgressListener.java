/*
 * Told, for each achievement id, whether a progress update succeeded.
 */
package com.bradeno.kotor.achievement;

public interface ProgressListener
{
	void onProgressResult (final String achievementId, final boolean completed);
}
