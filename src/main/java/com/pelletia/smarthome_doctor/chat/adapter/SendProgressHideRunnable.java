/*
 * Runs on the UI thread after a successful send. It hides the progress bar with INVISIBLE so the
 * row keeps its layout, then refreshes the owning adapter through the callback.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import android.view.View;

/**
 * 
 * @description:隐藏发送进度条
 * 
 * 
 */
final class SendProgressHideRunnable implements Runnable {

	private final MessageViewHolder holder;
	final SendProgressCallback callback;

	SendProgressHideRunnable(SendProgressCallback paramSendProgressCallback,
			MessageViewHolder paramMessageViewHolder) {
		this.callback = paramSendProgressCallback;
		this.holder = paramMessageViewHolder;
	}

	@Override
	public final void run() {
		this.holder.progressView.setVisibility(View.INVISIBLE);
		this.callback.owner.notifyDataSetChanged();
	}
}
