/*
 * Frees a one-shot click player when playback ends; a released MediaPlayer cannot be started
 * again, so each click needs its own player.
 */
package com.bradeno.kotor;

import android.media.MediaPlayer;

/**
 * Releases the player of gui_click once the click has played.
 */
final class ClickSoundCompletionListener implements MediaPlayer.OnCompletionListener {
	private final KOTOR kotor;

	ClickSoundCompletionListener(KOTOR kotor) {
		this.kotor = kotor;
	}

	@Override public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.release();
	}
}
