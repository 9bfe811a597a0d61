/*
 * When the media player finishes, resets the adapter's play state: the button shows the play icon,
 * isplaying becomes false and the seek bar is set to 100, so the next toggle click calls start.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.media.MediaPlayer;

import com.pelletia.smarthome_doctor.R;

final class PlaybackCompletionListener implements
		MediaPlayer.OnCompletionListener {

	final WorkDesk_Detail_ListAdapter adapter;

	/**
	 * Constructor of Class PlaybackCompletionListener
	 */
	PlaybackCompletionListener(WorkDesk_Detail_ListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		adapter.palyer_controlbtn.setImageResource(R.drawable.ic_play);
		adapter.isplaying = false;
		adapter.playback_seekbar.setProgress(100);
	}

}
