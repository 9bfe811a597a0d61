/*
 * Does the same row preparation as PlaybackClickListener, except that it passes true as the third
 * argument of showpdialogbytype: it stores the row position, hides the controls and binds the
 * adapter's seek bar, control area, button and time text to this row's holder.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.view.View;

import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;

final class PlaybackDetailClickListener implements View.OnClickListener {

	final WorkDesk_Detail_ListAdapter adapter;
	private final PatientServiceBo patientService;
	private final int position;
	private final PlayerViewHolder playerHolder;

	/**
	 * Constructor of Class PlaybackDetailClickListener
	 */
	PlaybackDetailClickListener(WorkDesk_Detail_ListAdapter adapter, PatientServiceBo patientService, int position,
			PlayerViewHolder playerHolder) {
		this.adapter = adapter;
		this.patientService = patientService;
		this.position = position;
		this.playerHolder = playerHolder;
	}

	@Override
	public void onClick(View v) {
		// Rows with an empty service id are ignored, so no views are re-pointed and no dialog
		// appears.
		if (!"".equals(patientService.getServiceId())) {
			adapter.cuurent_checkplay_position = position;
			adapter.hidepalycontrol();
			adapter.playback_seekbar = playerHolder.playerSeekBar;
			adapter.rel_palyerarea = playerHolder.playerControl;
			adapter.palyer_controlbtn = playerHolder.playerControlBtn;
			adapter.player_timeprogress = playerHolder.playerTimeText;
			adapter.showpdialogbytype(patientService.getServiceId(), 0, true);
		}
	}
}
