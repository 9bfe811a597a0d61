/*
 * Handles a tap on a file message: opens the local file when it exists and, for a received message
 * not yet acknowledged, sends a read receipt.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import android.app.Activity;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.FileUtils;

import java.io.File;

/**
 * 
 * @description:文件点击监听器 打开文件
 * 
 */
final class FileClickListener implements View.OnClickListener {

	private final String path;
	private final EMMessage message;
	final ChatMessageAdapter owner;

	FileClickListener(ChatMessageAdapter chatMessageAdapter,
			String paramString, EMMessage paramEMMessage) {
		this.owner = chatMessageAdapter;
		this.path = paramString;
		this.message = paramEMMessage;
	}

	@Override
	public final void onClick(View paramView) {
		File file = new File(this.path);
		if (file.exists()) {
			// owner.context must be an Activity here, or the cast throws.
			FileUtils.openFile(file, (Activity) this.owner.context);
		}
		// The receipt is sent even when the file is missing. isAcked is set only after
		// ackMessageRead returns, so a failure leaves it false and the next tap retries.
		if ((message.direct == Direct.RECEIVE) && !message.isAcked) {
			try {
				EMChatManager.getInstance().ackMessageRead(message.getFrom(),
						message.getMsgId());
				message.isAcked = true;
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
	}
}
