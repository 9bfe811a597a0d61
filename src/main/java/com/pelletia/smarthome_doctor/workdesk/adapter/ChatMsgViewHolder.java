/*
 * Per-row view references for the chat list; the voice click listeners swap images and animations
 * on its avatarView.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatMsgViewHolder {
	public ImageView avatarView;
	public TextView timeView;
	public boolean expanded = true;
	public ImageView flagView;
	public TextView nameView;
	public TextView contentView;
}
