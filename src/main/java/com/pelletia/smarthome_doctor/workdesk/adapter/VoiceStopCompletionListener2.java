/*
 * When playback ends, stops the current animation, releases this row's player and stores a new one
 * under the same key for the next play, clears the playing flag and restores the idle icon.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.pelletia.smarthome_doctor.R;

final class VoiceStopCompletionListener2 implements MediaPlayer.OnCompletionListener {
	public VoiceStopCompletionListener2(VoiceToggleClickListener2 listener,
			int position) {
		this.listener = listener;
		this.position = position;
	}

	final VoiceToggleClickListener2 listener;
	private final int position;

	@Override
	public void onCompletion(MediaPlayer mp) {
		listener.adapter.animationDrawable.stop();
		QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").release();
		QuestionChatMsgViewAdapter.mediaPlayers.put(position + "", new MediaPlayer());
		listener.adapter.playing = false;
		// -1 means no row is selected.
		listener.adapter.selectedPosition = -1;
		((ImageView) listener.adapter.imageViews.get(position))
				.setImageResource(R.drawable.voice_right);

	}
}
