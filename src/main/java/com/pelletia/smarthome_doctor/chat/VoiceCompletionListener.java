/*
 * When voice playback ends, releases the shared ChatStatus player and clears the field so nothing
 * reuses the released player, then calls stopVoice.
 */
package com.pelletia.smarthome_doctor.chat;

import android.media.MediaPlayer;

// 播放结束后的回调函数
final class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
	final ChatStatus status;

	VoiceCompletionListener(ChatStatus chatStatus) {
		this.status = chatStatus;
	}

	@Override
	public final void onCompletion(MediaPlayer paramMediaPlayer) {
		status.player.release();
		status.player = null;
		status.stopVoice();
	}
}
