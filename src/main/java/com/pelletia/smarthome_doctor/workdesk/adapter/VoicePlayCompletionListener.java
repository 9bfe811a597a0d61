package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.media.MediaPlayer;

import com.pelletia.smarthome_doctor.R;

/**
 * When a clip ends, this stops and releases that player and restores the idle icon. It does not
 * touch the adapter's playing flag or selection.
 */
final class VoicePlayCompletionListener implements MediaPlayer.OnCompletionListener {

	private final MediaPlayer player;
	private final ChatMsgViewHolder holder;
	final VoicePlayClickListener outer;

	VoicePlayCompletionListener(VoicePlayClickListener outer, MediaPlayer player, ChatMsgViewHolder holder) {
		this.outer = outer;
		this.player = player;
		this.holder = holder;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.stop();
		player.release();
		holder.avatarView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
	}
}
