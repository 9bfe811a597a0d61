/*
 * Plays one audio file at a time through a MediaPlayer and keeps a SeekBar in step with it. The
 * constructor starts a Timer whose ProgressTimerTask fires every 200 ms off the UI thread. While
 * audio plays and the bar is not pressed, that task posts to ProgressHandler, which moves the bar
 * on the thread that built this object. The mediaPlayer, seekBar and handler fields are shared
 * with those two classes. Load a file before start or pause so the player has a source, and call
 * release last.
 */
package com.pelletia.smarthome_doctor.workdesk.util;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public final class AudioPlayer implements OnBufferingUpdateListener,OnCompletionListener,OnPreparedListener 
{
	/**
	 * Also set to null by ProgressTimerTask when isPlaying throws; every user checks for null
	 * before touching it.
	 */
	public MediaPlayer mediaPlayer;
	private Timer progressTimer;
	TimerTask timerTask = new ProgressTimerTask(this);
	Handler progressHandler = new ProgressHandler(this);
	SeekBar seekBar;
	public AudioPlayer(SeekBar seekBar)
	{
		progressTimer = new Timer();
		this.seekBar = seekBar;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
		}catch(Exception e)
		{
			Log.e("mediaPlayer", "error", e);
		}
		progressTimer.schedule(timerTask, 0,200 ); // 立即开始，每200毫秒更新一次进度条
	}

	public void start()
	{
		mediaPlayer.start();
	}
	public void load(String filepath)
	{
		try {
			// Reset puts the player back to idle, so a second load can set a new source.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filepath);
			mediaPlayer.prepare();// 缓冲
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pause() 
	{
		mediaPlayer.pause();
	}
	public void release()
	{
		// Afterwards the field is null: start, pause and load would throw, while the timer is
		// cancelled and the handler skips it.
		progressTimer.cancel();
		if(mediaPlayer!=null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
		// 显示当前的缓冲百分比
		seekBar.setSecondaryProgress(percent);
		seekBar.getMax();
		mediaPlayer.getCurrentPosition();
		mediaPlayer.getDuration();
	}
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		Log.e("mediaPlayer", "onCompletion");
	}
	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		mp.start();
		Log.e("mediaPlayer", "onPrepared");
	}
}
