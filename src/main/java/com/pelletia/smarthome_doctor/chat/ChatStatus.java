package com.pelletia.smarthome_doctor.chat;

import android.media.MediaPlayer;
import android.util.Log;

import com.pelletia.smarthome_doctor.chat.adapter.ChatMessageAdapter;
import com.easemob.chat.EMConversation;

import java.io.IOException;

/**
 * 
 * @description:聊天页面的状态: 会话、消息列表和正在播放的语音
 * 
 */
public final class ChatStatus {
	public final EMConversation conversation;
	public ChatMessageAdapter messageList;
	public MediaPlayer player;
	/** Id of the voice message playing, or null. */
	public String playingMsgId;

	public ChatStatus(EMConversation conversation) {
		this.conversation = conversation;
	}

	/** Brings the conversation up to date, then redraws the list. */
	public void fetchMessages() {
		new FetchMessagesTask(this).execute();
	}

	/** Plays a voice message's file; a second tap on the one playing stops it. */
	public void playVoice(String msgId, String path) {
		boolean same = msgId.equals(playingMsgId);
		stopVoice();
		if (same) {
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(new VoiceCompletionListener(this));
			player.prepare();
			player.start();
			playingMsgId = msgId;
			messageList.notifyDataSetChanged();
		} catch (IOException e) {
			Log.e("ChatStatus", "cannot play " + path, e);
			player.release();
			player = null;
		}
	}

	/** Ends the playing (the player is already released) and redraws the voice rows. */
	public void stopVoice() {
		if (player != null) {
			player.release();
			player = null;
		}
		playingMsgId = null;
		messageList.notifyDataSetChanged();
	}
}
