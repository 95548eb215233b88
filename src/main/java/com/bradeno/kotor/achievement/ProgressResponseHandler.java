/*
 * Handles the reply to a progress update sent by AchievementsManager.updateProgress. It passes the
 * achievement id and a success flag to an optional ProgressListener; if the listener is null, the
 * result is dropped.
 */
package com.bradeno.kotor.achievement;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.RequestResponse;
import com.amazon.ags.api.achievements.UpdateProgressResponse;

final class ProgressResponseHandler implements AGResponseCallback
{
	final AchievementsManager owner;
	final String achievementId;
	final ProgressListener listener;
	final float progress;
	
	
	ProgressResponseHandler (final AchievementsManager owner, final String achievementId, final ProgressListener listener)
	{
		this.owner = owner;
		this.achievementId = achievementId;
		this.listener = listener;
		this.progress = 100.0f;
	}
	
	
	@Override
	public final void onComplete (final RequestResponse result)
	{
		// The cast relies on this handler being attached only to updateProgress requests.
		final UpdateProgressResponse response = (UpdateProgressResponse) result;

		if (response.isError())
		{
			if (listener != null) {
				listener.onProgressResult(achievementId, false);
			}
		} else {
			if (listener != null) {
				listener.onProgressResult(achievementId, true);
			}
		}
	}
}
