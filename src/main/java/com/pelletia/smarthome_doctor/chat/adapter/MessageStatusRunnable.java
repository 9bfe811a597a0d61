/*
 * Updates a message row after a send attempt, then refreshes the adapter. On SUCCESS it hides the
 * progress and error views, reacts to an action-code text, records a send status and flags the
 * ChatActivity. On FAIL it shows the error view and a toast.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.chat.activity.ChatActivity;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

/**
 * 
 * @description:设置消息的发送状态
 * 
 * 
 */
final class MessageStatusRunnable implements Runnable {

	private final EMMessage message;
	private final MessageViewHolder viewHolder;
	final ChatMessageAdapter owner;

	MessageStatusRunnable(ChatMessageAdapter paramChatMessageAdapter,
			EMMessage message, MessageViewHolder viewHolder) {
		this.owner = paramChatMessageAdapter;
		this.message = message;
		this.viewHolder = viewHolder;
	}

	@Override
	public final void run() {
		if (message.getType() == Type.VIDEO) {
			viewHolder.percentView.setVisibility(View.GONE);
		}
		if (message.status == Status.SUCCESS) {
			// File rows use INVISIBLE so the hidden views keep their space; other types use GONE
			// and collapse.
			if (message.getType() == Type.FILE) {
				viewHolder.progressView.setVisibility(View.INVISIBLE);
				viewHolder.errorView.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.progressView.setVisibility(View.GONE);
				viewHolder.errorView.setVisibility(View.GONE);
			}
			// A text of exactly "ActionCode01" passes its "tty" attribute to handleActionCode. If
			// reading the attribute throws, the error is printed and success handling goes on.
			if (message.getType() == Type.TXT
					&& ((TextMessageBody) message.getBody()).getMessage()
							.equals("ActionCode01")) {
				try {
					owner.handleActionCode(message.getStringAttribute("tty")
							.toString());
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
			// Only voice and text messages get a status recorded, with codes "02" and "00". The
			// following line needs owner.context to be a ChatActivity.
			if (message.getType() == Type.VOICE) {
				owner.recordSendStatus(message, "02");
			} else if (message.getType() == Type.TXT) {
				owner.recordSendStatus(message, "00");
			}
			((ChatActivity) owner.context).hasUnreadReply = true;
		} else if (message.status == Status.FAIL) {
			if (message.getType() == Type.FILE) {
				viewHolder.progressView.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.progressView.setVisibility(View.GONE);
			}
			viewHolder.errorView.setVisibility(View.VISIBLE);
			Toast.makeText(
					owner.activity,
					owner.activity.getString(R.string.send_fail)
							+ owner.activity.getString(R.string.connect_failuer_toast),
					Toast.LENGTH_SHORT).show();
		}

		// The adapter is refreshed for every status, including one still in progress.
		owner.notifyDataSetChanged();
	}

}
