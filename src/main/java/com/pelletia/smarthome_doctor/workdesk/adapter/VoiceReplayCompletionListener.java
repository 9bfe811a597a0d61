package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.media.MediaPlayer;

import com.pelletia.smarthome_doctor.R;

/**
 * Completion handler for the replay branch. Like the first-play handler, it releases the player,
 * restores the idle icon and clears the adapter's playing flag.
 */
final class VoiceReplayCompletionListener implements MediaPlayer.OnCompletionListener {

	private final MediaPlayer player;
	private final ChatMsgViewHolder holder;
	final VoicePlayClickListener outer;

	VoiceReplayCompletionListener(VoicePlayClickListener outer, MediaPlayer player, ChatMsgViewHolder holder) {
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
