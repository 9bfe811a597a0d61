/*
 * Ends playback that VoiceToggleClickListener switched to this row: the row's player is stopped,
 * released and replaced, playing is cleared and the row's chatto_bg image is restored.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.pelletia.smarthome_doctor.R;

final class VoiceSwitchCompletionListener implements MediaPlayer.OnCompletionListener {

	private final int position;
	final VoiceToggleClickListener outer;

	VoiceSwitchCompletionListener(VoiceToggleClickListener outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		outer.adapter.mediaPlayers.get(position+"").stop();
		outer.adapter.mediaPlayers.get(position+"").release();
		outer.adapter.mediaPlayers.put(position+"", new MediaPlayer());
		// Unlike the stop handler, selectedPosition stays on this row and the animation is not
		// stopped.
		outer.adapter.playing = false;
		((ImageView) outer.adapter.imageViews.get(position)).setImageResource(R.drawable.chatto_bg);
	}
}
