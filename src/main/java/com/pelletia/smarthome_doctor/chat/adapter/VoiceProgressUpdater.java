/*
 * Runs on the UI thread once per timer tick to show a voice message's send progress, and stops the
 * timer when the message reaches SUCCESS or FAIL. For any other status the timer keeps firing and
 * the next tick redraws the value.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Status;

import java.util.Timer;

final class VoiceProgressUpdater implements Runnable {

	private final MessageViewHolder holder;
	private final EMMessage message;
	final VoiceProgressTask owner;
	private final Timer timer;

	VoiceProgressUpdater(VoiceProgressTask paramVoiceProgressTask,
			MessageViewHolder paramMessageViewHolder,
			EMMessage paramEMMessage, Timer paramTimer) {
		this.owner = paramVoiceProgressTask;
		this.holder = paramMessageViewHolder;
		this.message = paramEMMessage;
		this.timer = paramTimer;
	}

	@Override
	public final void run() {
		this.holder.progressView.setVisibility(View.VISIBLE);
		this.holder.percentView.setVisibility(View.VISIBLE);
		// Progress is shown as a percentage string, so progress 10 displays "10%".
		this.holder.percentView.setText(new StringBuilder().append(
				this.message.progress).append("%").toString());
		if (this.message.status == Status.SUCCESS) {
			// Unlike the file and image updaters, voice rows hide the views with INVISIBLE, so the
			// row keeps its size when sending ends.
			this.holder.progressView.setVisibility(View.INVISIBLE);
			this.holder.percentView.setVisibility(View.INVISIBLE);
			this.timer.cancel();
		} else if (this.message.status == Status.FAIL) {
			this.holder.progressView.setVisibility(View.INVISIBLE);
			this.holder.percentView.setVisibility(View.INVISIBLE);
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
