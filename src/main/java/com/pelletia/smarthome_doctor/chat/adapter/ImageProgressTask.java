/*
 * Timer task for image send progress: each tick, on the Timer's own thread, it posts an
 * ImageProgressUpdater to the UI thread, because views may only change there. The updater cancels
 * the shared timer once sending ends.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @description:图片发送进度更新
 * 
 * 
 */
final class ImageProgressTask extends TimerTask {

	private final MessageViewHolder holder;
	private final EMMessage message;
	final ChatMessageAdapter owner;
	private final Timer timer;

	ImageProgressTask(ChatMessageAdapter paramChatMessageAdapter,
			MessageViewHolder paramMessageViewHolder,
			EMMessage paramEMMessage, Timer paramTimer) {
		this.owner = paramChatMessageAdapter;
		this.holder = paramMessageViewHolder;
		this.message = paramEMMessage;
		this.timer = paramTimer;
	}

	@Override
	public final void run() {
		this.owner.activity.runOnUiThread(new ImageProgressUpdater(this,
				this.holder, this.message, this.timer));
	}

}
