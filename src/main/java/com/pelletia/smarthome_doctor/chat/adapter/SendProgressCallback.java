/*
 * Send callback that moves each outcome onto the activity's UI thread. An error only hides the
 * progress bar, while success hides it and refreshes the adapter; progress reports are ignored.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import com.easemob.EMCallBack;

/**
 * 
 * @description:消息发送回调
 * 
 * 
 */
final class SendProgressCallback implements EMCallBack {

	final ChatMessageAdapter owner;
	private final MessageViewHolder holder;

	SendProgressCallback(ChatMessageAdapter paramChatMessageAdapter,
			MessageViewHolder paramMessageViewHolder) {
		this.owner = paramChatMessageAdapter;
		this.holder = paramMessageViewHolder;
	}

	@Override
	public final void onError(int arg0, String arg1) {
		this.owner.activity.runOnUiThread(new SendErrorHideRunnable(this,
				this.holder));
	}

	@Override
	public final void onProgress(int arg0, String arg1) {
	}

	@Override
	public final void onSuccess() {
		this.owner.activity
				.runOnUiThread(new SendProgressHideRunnable(this, holder));
	}

}
