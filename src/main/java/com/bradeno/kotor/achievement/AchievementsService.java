/*
 * Contract for an achievements backend: lifecycle calls, overlay display, progress updates, and
 * readiness and overlay-shown queries.
 */
package com.bradeno.kotor.achievement;

public interface AchievementsService
{
	void initialize ();
	
	void showOverlay (final OverlayCallback listener);
	void updateProgress (final String achievementId, final ProgressListener listener);
	
	void shutdown ();
	void release ();
	void reinitialize ();
	
	boolean isReady ();
	boolean isOverlayShown ();
	void clearOverlayShown ();
}
