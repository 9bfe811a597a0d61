package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.media.MediaPlayer;

import com.pelletia.smarthome_doctor.R;

/**
 * When playback ends, this releases the player it was built with, not the callback argument, and
 * restores the idle play icon.
 */
final class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
	public VoiceCompletionListener(MediaPlayer mp, ChatViewHolder holder) {
		this.player = mp;
		this.holder = holder;
	}

	private final MediaPlayer player;
	private final ChatViewHolder holder;

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.player.stop();
		this.player.release();
		holder.playIcon.setImageResource(R.drawable.voice_left3);
	}

}
