/*
 * Wraps the Amazon GameCircle client for achievements behind AchievementsService. It tracks a
 * ServiceState: initialize and reinitialize set it to INITIALIZING, and it becomes READY when
 * AmazonInitCallback or syncState passes a client to onClientReady. AmazonInitCallback writes the
 * state and client fields directly. showOverlay and updateProgress reach the client only in READY,
 * and otherwise report false to the listener. release and shutdown move the state to RELEASED or
 * NULL.
 */
package com.bradeno.kotor.achievement;

import android.app.Activity;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.overlay.PopUpLocation;
import com.amazon.ags.html5.overlay.PopUpPrefs;

import java.util.EnumSet;

/**
 * This class is responsible for managing the Amazon GameCircle
 * service.  It handles initialization of the service, and managing relevant
 * call-back objects.
 */
public final class AchievementsManager implements AchievementsService
{
	/**
	 * The Activity.
	 */
	Activity activity = null;

	
	/**
	 * Only STATE_READY lets showOverlay and updateProgress reach the client.
	 */
	ServiceState state = ServiceState.STATE_NULL;
	

	/**
	 * Set by the first initialize and never cleared, so reinitialize does nothing until initialize
	 * has run.
	 */
	boolean initialized = false;
	/**
	 * Stays true after an overlay is shown until clearOverlayShown resets it.
	 */
	boolean overlayShown = false;


	public AchievementsManager (final Activity activity, final InitCallback listener)
	{
		this.activity = activity;
		// Field initializers run before this body, so TOASTER_BOTTOM replaces the TOASTER_NULL
		// default.
		this.toasterPosition = ToasterPosition.TOASTER_BOTTOM;
		features = EnumSet.of(AmazonGamesFeature.Achievements);
		callback = new AmazonInitCallback(this, listener);
	}

	
	AmazonGamesClient client = null;
	EnumSet<AmazonGamesFeature> features = null;
	AmazonGamesCallback callback = null;
	AchievementsClient achievementsClient = null;
	ToasterPosition toasterPosition = ToasterPosition.TOASTER_NULL;


	private void syncState ()
	{
		// While INITIALIZING, an existing client instance is passed to onClientReady; other
		// states, including RELEASED, are left unchanged.
		switch (state) {

		case STATE_INITIALIZING:
			if (AmazonGamesClient.getInstance() != null) {
				onClientReady(AmazonGamesClient.getInstance());
			}
			break;

		default:
			break;
		}
	}


	@Override
	public final void initialize ()
	{
		// Recorded before the client call, so reinitialize can retry later even if this start
		// fails.
		initialized = true;
		state = ServiceState.STATE_INITIALIZING;
		AmazonGamesClient.initialize(activity, callback, features);
	}


	/**
	 * Called from the init callback and syncState. Pop-up placement is applied when the client
	 * becomes ready, and not again while state is already READY; state is READY afterwards.
	 */
	final void onClientReady (final AmazonGamesClient client)
	{
		this.client = client;
		achievementsClient = client.getAchievementsClient();

		if (ServiceState.STATE_READY != state)
		{
			switch (toasterPosition)
			{
			case TOASTER_HIDDEN:
				PopUpPrefs.INSTANCE.disable();
				break;

			case TOASTER_TOP:
				this.client.setPopUpLocation(PopUpLocation.TOP_CENTER);
				break;

			case TOASTER_BOTTOM:
			default:
				this.client.setPopUpLocation(PopUpLocation.BOTTOM_CENTER);
				break;
			}
		}

		state = ServiceState.STATE_READY;
	}


	@Override
	public final void showOverlay (final OverlayCallback listener)
	{
		syncState();

		if ((ServiceState.STATE_READY == state) && (achievementsClient != null))
		{
			overlayShown = true;
			achievementsClient.showAchievementsOverlay();
			listener.onOverlayResult(true);
		} else {
			listener.onOverlayResult(false);
		}
	}


	@Override
	public final void updateProgress (final String achievementId, final ProgressListener listener)
	{
		syncState();

		if ((ServiceState.STATE_READY == state) && (achievementsClient != null))
		{
			// Progress is always sent as fully complete.
			final float progress = 100.0f; // percentage complete


			// The outcome reaches the listener through ProgressResponseHandler when the request
			// completes.
			achievementsClient.updateProgress(achievementId, progress).setCallback(new ProgressResponseHandler(this, achievementId, listener));
		} else {
			// When not ready, nothing is sent and any listener hears failure at once.
			if (listener != null) {
				listener.onProgressResult(achievementId, false);
			}
		}
	}


	@Override
	public final void shutdown ()
	{
		achievementsClient = null;

		// Teardown runs only if a client was received; the state is reset either way.
		if (client != null) {
			AmazonGamesClient.release();
			AmazonGamesClient.shutdown();
			client = null;
		}
		
		state = ServiceState.STATE_NULL;
	}


	@Override
	public final void release ()
	{
		// Before a client arrives this does nothing; the client reference is kept so shutdown
		// still tears it down.
		if (client != null)
		{
			state = ServiceState.STATE_RELEASED;
			achievementsClient = null;
			AmazonGamesClient.release();
		}
	}


	@Override
	public final void reinitialize ()
	{
		// Before the first initialize this does nothing and leaves the state unchanged.
		if (initialized)
		{
			state = ServiceState.STATE_INITIALIZING;
			AmazonGamesClient.initialize(activity, callback, features);
		}
	}


	@Override
	public final boolean isReady ()
	{
		boolean result = false;

		switch (state)
		{
		case STATE_READY:
			result = true;
			break;

		default:
			break;
		}

		return result;
	}
	
	
	@Override
	public final boolean isOverlayShown ()
	{
		return overlayShown;
	}
	
	
	@Override
	public final void clearOverlayShown ()
	{
		overlayShown = false;
	}
}
