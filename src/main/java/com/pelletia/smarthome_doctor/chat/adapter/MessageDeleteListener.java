/*
 * Handles the delete control on a chat row by opening the AlertDialog activity for confirmation.
 * It passes the prompt, the title, a cancel option and the row position, and starts the activity
 * for a result whose request code encodes the message type.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.chat.activity.AlertDialog;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;

final class MessageDeleteListener implements View.OnClickListener {

	private final EMMessage message;
	private final int position;
	final ChatMessageAdapter owner;

	MessageDeleteListener(ChatMessageAdapter chatMessageAdapter, int position,
			EMMessage message) {
		this.owner = chatMessageAdapter;
		this.position = position;
		this.message = message;
	}

	@Override
	public final void onClick(View paramView) {
		Intent intent = new Intent(owner.activity, AlertDialog.class);
		intent.putExtra("msg",
				owner.activity.getString(R.string.confirm_delete_message));
		intent.putExtra("title",
				owner.activity.getString(R.string.operation_confirm));
		intent.putExtra("cancel", true);
		// The request code chosen below tells the caller's onActivityResult which type was
		// confirmed: TXT 5, VOICE 6, IMAGE 7, LOCATION 8, FILE 10, VIDEO 14. A message of any
		// other type opens no dialog.
		intent.putExtra("position", this.position);
		// 按消息类型使用不同的请求码
		if (this.message.getType() == Type.TXT)
			owner.activity.startActivityForResult(intent, 5);
		else if (this.message.getType() == Type.VOICE)
			owner.activity.startActivityForResult(intent, 6);
		else if (message.getType() == Type.IMAGE) {
			owner.activity.startActivityForResult(intent, 7);
		} else if (message.getType() == Type.LOCATION) {
			owner.activity.startActivityForResult(intent, 8);
		} else if (message.getType() == Type.FILE) {
			owner.activity.startActivityForResult(intent, 10);
		} else if (message.getType() == Type.VIDEO) {
			owner.activity.startActivityForResult(intent, 14);
			
		}
	}
}
