package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.media.MediaPlayer;

import com.pelletia.smarthome_doctor.R;

/**
 * When a clip ends, this stops and releases that player, restores the idle icon and clears the
 * adapter's playing flag, so the next click plays again. The selection is left as it is.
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
		outer.adapter.playing = false;
	}
}
