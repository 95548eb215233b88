package com.bradeno.kotor.achievement;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesStatus;

/**
 * Initialization callback for the Amazon initialization status.
 */
final class AmazonInitCallback implements AmazonGamesCallback
{
	/**
	 * The owner of this AmazonInitCallback.
	 */
	final AchievementsManager owner;

	final InitCallback listener;


	/**
	 * Constructor called by the AchievementsManager to create this instance.
	 * @param owner
	 * @param listener
	 */
	AmazonInitCallback (final AchievementsManager owner, final InitCallback listener)
	{
		this.owner = owner;
		this.listener = listener;
	}


	@Override
	public final void onServiceNotReady (final AmazonGamesStatus status)
	{
		// Clearing both clients makes later calls report failure until reinitialize succeeds.
		owner.state = ServiceState.STATE_INIT_FAILED;
		owner.client = null;
		owner.achievementsClient = null;

		listener.onInitResult(false);
	}


	@Override
	public final void onServiceReady (final AmazonGamesClient client)
	{
		// State becomes READY before the listener is told, so isReady is already true inside
		// onInitResult.
		owner.onClientReady(client);
		listener.onInitResult(true);
	}
}
