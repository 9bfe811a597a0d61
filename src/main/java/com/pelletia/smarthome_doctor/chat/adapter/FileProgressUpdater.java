/*
 * Runs on the UI thread once per timer tick to show a file message's send progress, and stops the
 * timer when the message reaches SUCCESS or FAIL. For any other status the timer keeps firing and
 * the next tick redraws the percentage.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Status;

import java.util.Timer;

/**
 * 
 * @description:更新文件发送状态
 * 
 * 
 */
final class FileProgressUpdater implements Runnable {

	private final MessageViewHolder holder;
	private final EMMessage message;
	final FileProgressTask owner;
	private final Timer timer;

	FileProgressUpdater(FileProgressTask fileProgressTask,
			MessageViewHolder messageViewHolder, EMMessage message, Timer timer) {
		this.owner = fileProgressTask;
		this.holder = messageViewHolder;
		this.message = message;
		this.timer = timer;
	}

	@Override
	public final void run() {
		this.holder.progressView.setVisibility(View.VISIBLE);
		this.holder.percentView.setVisibility(View.VISIBLE);
		// Progress is shown as a percentage string, so progress 42 displays "42%".
		this.holder.percentView.setText(new StringBuilder().append(
				this.message.progress).append("%").toString());
		// The views are made visible first on every tick, then hidden again in the same run once
		// sending has ended; GONE also frees their layout space.
		if (this.message.status == Status.SUCCESS) {
			this.holder.progressView.setVisibility(View.GONE);
			this.holder.percentView.setVisibility(View.GONE);
			this.timer.cancel();
		} else if (this.message.status == Status.FAIL) {
			this.holder.progressView.setVisibility(View.GONE);
			this.holder.percentView.setVisibility(View.GONE);
			this.holder.errorView.setVisibility(View.VISIBLE);
			// owner.owner reaches the adapter's activity through the task; the toast joins the
			// send-failure and connection-failure strings.
			Toast.makeText(
					this.owner.owner.activity,
					new StringBuilder().append(
							this.owner.owner.activity
									.getString(R.string.send_fail)).append(
							this.owner.owner.activity
									.getString(R.string.connect_failuer_toast))
							.toString(), Toast.LENGTH_SHORT).show();
			this.timer.cancel();
		}
	}
}
