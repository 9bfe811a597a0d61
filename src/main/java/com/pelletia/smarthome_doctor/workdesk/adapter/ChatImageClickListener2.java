/*
 * Opens the image viewer for a chat message when its view is clicked: an Intent for
 * ShowBitImageUtil carries the message text under the "url" extra and is started from the
 * adapter's context.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.util.ShowBitImageUtil;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

final class ChatImageClickListener2 implements View.OnClickListener {
	public ChatImageClickListener2(QuestionChatMsgViewAdapter adapter,
			ChatMsgEntity entity2) {
		this.adapter = adapter;
		this.entity = entity2;
	}

	final QuestionChatMsgViewAdapter adapter;
	private final ChatMsgEntity entity;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,
				ShowBitImageUtil.class);
		intent.putExtra("url", this.entity.getText());
		adapter.context.startActivity(intent);
	}
}
