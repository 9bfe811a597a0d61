/*
 * On tap, opens ShowBitImageUtil through the adapter's context and passes the message text as the
 * "url" extra. For image messages, the adapters also load that same text as the picture URL.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.util.ShowBitImageUtil;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

/**
 * 点击预览图事件
 */
final class ChatImageClickListener implements View.OnClickListener
{
	final ChatMsgViewAdapter adapter;
	private final ChatMsgEntity entity;

	ChatImageClickListener(ChatMsgViewAdapter chatMsgViewAdapter, ChatMsgEntity entity)
	{
		this.adapter = chatMsgViewAdapter;
		this.entity= entity;
	}

	@Override
	public final void onClick(View view)
	{
		//跳转到新的显示大图的界面
		Intent intent = new Intent(adapter.context, ShowBitImageUtil.class);
		String imageUrl = entity.getText();
		intent.putExtra("url", imageUrl);
		adapter.context.startActivity(intent);
	}
}
