/*
 * Send callback that routes both outcomes, error and success, to the adapter's onSendFinished with
 * the same message and view holder. Progress reports are ignored, so the row's final state comes
 * from that one call.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

// 消息发送结果的回调函数
final class MessageSendCallback implements EMCallBack {

	private final EMMessage message;
	final ChatMessageAdapter owner;
	private final MessageViewHolder holder;

	MessageSendCallback(ChatMessageAdapter paramChatMessageAdapter,
			EMMessage paramEMMessage, MessageViewHolder paramMessageViewHolder) {
		this.owner = paramChatMessageAdapter;
		this.message = paramEMMessage;
		this.holder = paramMessageViewHolder;
	}

	@Override
	public final void onError(int paramInt, String paramString) {
		this.owner.onSendFinished(this.message, this.holder);
	}

	@Override
	public final void onProgress(int paramInt, String paramString) {
	}

	@Override
	public final void onSuccess() {
		this.owner.onSendFinished(this.message, this.holder);
	}
}
