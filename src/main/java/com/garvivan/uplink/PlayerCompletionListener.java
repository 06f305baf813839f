/*
 * Releases the activity's player field when playback completes, rather than the player passed to
 * the callback.
 */
package com.garvivan.uplink;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	final TabMainActivity activity;

	PlayerCompletionListener(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.player.release();
	}
}
