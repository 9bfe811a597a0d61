package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.media.MediaPlayer;

import com.pelletia.smarthome_doctor.R;

/**
 * When playback ends, this releases the player it was built with, not the callback argument,
 * restores the idle play icon and clears the adapter's playing flag, so the next click plays again.
 */
final class VoiceReplayCompletionListener2 implements MediaPlayer.OnCompletionListener {
	public VoiceReplayCompletionListener2(VoicePlayClickListener2 outer, MediaPlayer mp, ChatViewHolder holder) {
		this.outer = outer;
		this.player = mp;
		this.holder = holder;
	}

	final VoicePlayClickListener2 outer;
	private final MediaPlayer player;
	private final ChatViewHolder holder;

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.player.stop();
		this.player.release();
		holder.playIcon.setImageResource(R.drawable.voice_left3);
		outer.adapter.playing = false;
	}

}
