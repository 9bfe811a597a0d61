/*
 * Links the playback seek bar to the adapter's MediaPlayer. While the bar moves, the matching
 * position in milliseconds is computed and shown as text, and the player seeks only when the drag
 * ends.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.util.Log;
import android.widget.SeekBar;

/**
 * 播放滑动条回调
 * 
 * 
 */
final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	PlayerSeekBarListener(WorkDesk_Detail_ListAdapter workDesk_Detail_ListAdapter) {
		this.adapter = workDesk_Detail_ListAdapter;
	}

	final WorkDesk_Detail_ListAdapter adapter;
	/**
	 * Holds the last computed position, written in onProgressChanged and read in
	 * onStopTrackingTouch.
	 */
	int seekPosition;

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Multiplying before dividing keeps integer precision. For example, a duration of 120000
		// ms, progress 50 and max 100 give 60000. getMax must not be 0, and duration times
		// progress must stay within int range.
		seekPosition = adapter.player.mediaPlayer.getDuration()
				* progress / seekBar.getMax();
		
		Log.e("----->", adapter.player.mediaPlayer.getDuration() + "----"
				+ seekPosition + "-----" + progress);
		if (adapter.player_timeprogress != null) {
			// This callback also fires for programmatic progress changes, so the text updates
			// during playback as well as when dragging.
			adapter.player_timeprogress.setText(adapter.getMusicTime(seekPosition));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// The seek happens once, on release, using the last position computed while dragging.
		adapter.player.mediaPlayer.seekTo(seekPosition);
	}
}
