/*
 * Handles a tap on a video message row: onClick reads the message body, discards it and prints a
 * line to standard error, and nothing is opened or played.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import android.view.View;

import com.easemob.chat.EMMessage;

/**
 * 
 * @description:点击视频条目之后的回调函数
 * 
 * 
 */
final class VideoClickListener implements View.OnClickListener {

	private final EMMessage message;
	final ChatMessageAdapter owner;

	VideoClickListener(ChatMessageAdapter paramChatMessageAdapter,
			EMMessage paramEMMessage) {
		this.owner = paramChatMessageAdapter;
		this.message = paramEMMessage;
	}

	@Override
	public final void onClick(View paramView) {
		this.message.getBody();
		System.err.println("video view is on click");
	}
}
