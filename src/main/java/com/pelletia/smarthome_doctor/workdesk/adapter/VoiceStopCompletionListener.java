/*
 * Ends playback that VoiceToggleClickListener started from idle: stops the shared animation,
 * clears playing, resets selectedPosition to -1 and restores the row's chatto_bg image.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.pelletia.smarthome_doctor.R;

final class VoiceStopCompletionListener implements MediaPlayer.OnCompletionListener {

	private final int position;
	final VoiceToggleClickListener outer;

	VoiceStopCompletionListener(VoiceToggleClickListener outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		outer.adapter.animationDrawable.stop();
		outer.adapter.mediaPlayers.get(position+"").release();
		// A released player cannot be reused, so a fresh one is stored for the row's next
		// setDataSource.
		outer.adapter.mediaPlayers.put(position+"", new MediaPlayer());
		outer.adapter.playing = false;
		outer.adapter.selectedPosition = -1;
		
		((ImageView) outer.adapter.imageViews.get(position)).setImageResource(R.drawable.chatto_bg);
	}
}
