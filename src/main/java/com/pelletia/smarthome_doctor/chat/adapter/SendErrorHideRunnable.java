/*
 * Runs on the UI thread after a failed send to hide the row's progress bar; unlike the success
 * path it does not refresh the adapter.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import android.view.View;

/**
 * 
 * @description:发送失败时隐藏发送进度条
 * 
 * 
 */
final class SendErrorHideRunnable implements Runnable {

	private final MessageViewHolder holder;
	final SendProgressCallback callback;

	SendErrorHideRunnable(SendProgressCallback paramSendProgressCallback,
			MessageViewHolder paramMessageViewHolder) {
		this.callback = paramSendProgressCallback;
		this.holder = paramMessageViewHolder;
	}

	@Override
	public final void run() {
		this.holder.progressView.setVisibility(View.INVISIBLE);
	}

}
