/*
 * When playback ends, stops and releases the player stored under this position in the shared
 * mediaPlayers map, puts a new MediaPlayer there so the row can be played again, clears the
 * playing flag and restores this row's idle voice icon; selectedPosition is left unchanged.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.pelletia.smarthome_doctor.R;

final class VoiceResetCompletionListener implements MediaPlayer.OnCompletionListener {
	public VoiceResetCompletionListener(VoiceToggleClickListener2 listener,
			int position) {
		this.listener = listener;
		this.position = position;
	}

	final VoiceToggleClickListener2 listener;
	private final int position;

	@Override
	public void onCompletion(MediaPlayer mp) {
		QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").stop();
		QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").release();
		QuestionChatMsgViewAdapter.mediaPlayers.put(position + "", new MediaPlayer());
		listener.adapter.playing = false;
		((ImageView) listener.adapter.imageViews.get(position))
				.setImageResource(R.drawable.voice_right);

	}
}
