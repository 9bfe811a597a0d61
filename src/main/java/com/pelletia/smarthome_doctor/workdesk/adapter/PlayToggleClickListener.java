/*
 * Toggles the record player between paused and playing and keeps adapter.isplaying and the control
 * icon in step, reaching the adapter through the PlayRecordClickListener that installed it.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.view.View;

import com.pelletia.smarthome_doctor.R;

final class PlayToggleClickListener implements View.OnClickListener {
	final PlayRecordClickListener listener;

	/**
	 * Constructor of Class PlayToggleClickListener
	 */
	PlayToggleClickListener(PlayRecordClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener.adapter.isplaying) {
			// The player exists here because this listener is attached right after
			// PlayRecordClickListener creates it.
			listener.adapter.player.pause();
			listener.adapter.palyer_controlbtn.setImageResource(R.drawable.ic_play);
			listener.adapter.isplaying = false;
		} else {
			listener.adapter.player.start();
			listener.adapter.isplaying = true;
			listener.adapter.palyer_controlbtn.setImageResource(R.drawable.ic_stop);
		}
	}
}
