/*
 * Opens a chat image full screen: a click starts the ShowBitImageUtil activity from the adapter's
 * context and passes the message text under the extra key 'url'.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.util.ShowBitImageUtil;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

final class ImageClickListener implements View.OnClickListener {

	private final ChatMsgEntity entity;
	final ChatMsgViewAdapter adapter;

	ImageClickListener(final ChatMsgViewAdapter adapter,final ChatMsgEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ShowBitImageUtil.class);
		intent.putExtra("url", entity.getText());
		adapter.context.startActivity(intent);

	}
}
