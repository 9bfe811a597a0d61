/*
 * Handles a tap on an image message by opening ShowBigImage. It passes the local file's Uri, or,
 * when no local copy exists, the remote path and the secret from the message's image body. A
 * received one-to-one message is also acknowledged as read before the activity starts.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelletia.smarthome_doctor.chat.util.ShowBigImage;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.ImageMessageBody;

import java.io.File;

/**
 * 
 * @description:图片点击监听器
 * 
 * 
 */
final class ImageClickListener implements View.OnClickListener {

	private final String remotePath;
	private final String localPath;
	private final EMMessage message;
	final ChatMessageAdapter owner;

	ImageClickListener(ChatMessageAdapter paramChatMessageAdapter,
			String localPath, EMMessage message, String remotePath) {
		this.owner = paramChatMessageAdapter;
		this.localPath = localPath;
		this.message = message;
		this.remotePath = remotePath;
	}

	@Override
	public final void onClick(View paramView) {
		System.err.println("image view on click");
		Intent intent = new Intent(owner.activity, ShowBigImage.class);
		File file = new File(this.localPath);
		if (file.exists()) {
			intent.putExtra("uri", Uri.fromFile(file));
			System.err.println("here need to check why download everytime");
		} else {
			// The body must be an ImageMessageBody here, or the cast throws.
			intent.putExtra("secret",
					((ImageMessageBody) this.message.getBody()).getSecret());
			intent.putExtra("remotepath", remotePath);
		}
		if ((message != null) && (message.direct == Direct.RECEIVE)
				&& !message.isAcked) {
			// Group messages get no read receipt. For others, isAcked is set only after the ack
			// call returns, so any exception leaves it false and a later tap tries again.
			if (message.getChatType() != ChatType.GroupChat) {
				try {
					EMChatManager.getInstance().ackMessageRead(
							message.getFrom(), message.getMsgId());
					message.isAcked = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		owner.activity.startActivity(intent);
	}
}
