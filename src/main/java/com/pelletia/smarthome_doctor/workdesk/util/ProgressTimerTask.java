/*
 * Runs on the Timer's background thread every 200 ms and asks ProgressHandler to update the bar
 * only while audio plays.
 */
package com.pelletia.smarthome_doctor.workdesk.util;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask 
{
	final AudioPlayer player;

	ProgressTimerTask(AudioPlayer player)
	{
		this.player = player;
	}

	@Override
	public void run() 
	{
		if (player.mediaPlayer != null) 
		{
			boolean isPlaying = false;
			try 
			{
				if (player.mediaPlayer.isPlaying())
				{
					isPlaying = true;
				}
			}
			catch (final IllegalStateException e) 
			{
				// A player in an invalid state is dropped, so later ticks and the handler both
				// skip it.
				player.mediaPlayer = null; // 置空
				isPlaying = false;
			}
			if (isPlaying && !player.seekBar.isPressed()) 
			{
				player.progressHandler.sendEmptyMessage(0);
			}
		}
	}
}
