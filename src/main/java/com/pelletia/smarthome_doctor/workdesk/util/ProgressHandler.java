/*
 * Runs on the thread whose looper it was created with and moves the player's SeekBar to match the
 * playback position.
 */
package com.pelletia.smarthome_doctor.workdesk.util;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler 
{
	final AudioPlayer player;

	ProgressHandler(AudioPlayer player) 
	{
		this.player = player;
	}

	@Override
	public void handleMessage(Message arg0)
	{
		if (player.mediaPlayer != null) 
		{
			final int currentPosition = player.mediaPlayer.getCurrentPosition(); // 获取当前播放时间
			final int trackDuration = player.mediaPlayer.getDuration();
			if (trackDuration > 0) 
			{
				// Scales the position to the bar: max 100, position 30000 ms and length 120000 ms
				// give 25.
				final long pos = player.seekBar.getMax() * currentPosition / trackDuration;
				player.seekBar.setProgress((int) pos);
			}
		}
	}
}
