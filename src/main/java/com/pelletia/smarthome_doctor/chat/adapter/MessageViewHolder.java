package com.pelletia.smarthome_doctor.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * @description:聊天消息的行视图
 * 
 */
final class MessageViewHolder {
	ImageView avatarView;
	View bubbleView;
	TextView textView;
	ImageView pictureView;
	ImageView voiceView;
	TextView voiceLengthView;
	/** Sent rows only: the spinner, the "N%" label and the failed mark. */
	View progressView;
	TextView percentView;
	View errorView;
}
