/*
 * Prepares playback for one row: it remembers the row position, hides the player controls, points
 * the adapter's shared player views at this row's PlayerViewHolder, then calls showpdialogbytype
 * with the service id, type 0 and false.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.view.View;

import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;

final class PlaybackClickListener implements View.OnClickListener {

	final WorkDesk_Detail_ListAdapter adapter;
	private final PatientServiceBo patientService;
	private final int position;
	private final PlayerViewHolder playerHolder;

	/**
	 * Constructor of Class PlaybackClickListener
	 */
	PlaybackClickListener(
			WorkDesk_Detail_ListAdapter adapter,
			PatientServiceBo patientService,
			int position,
			PlayerViewHolder playerHolder) {
		this.adapter = adapter;
		this.patientService = patientService;
		this.position = position;
		this.playerHolder = playerHolder;
	}

	@Override
	public void onClick(View v) {

		if (!"".equals(patientService.getServiceId())) {
			adapter.cuurent_checkplay_position = position;
			// hidepalycontrol is called before the four view fields are reassigned, so if it uses
			// them it sees the previously selected row's views.
			adapter.hidepalycontrol();
			adapter.playback_seekbar = playerHolder.playerSeekBar;
			adapter.rel_palyerarea = playerHolder.playerControl;
			adapter.palyer_controlbtn = playerHolder.playerControlBtn;
			adapter.player_timeprogress = playerHolder.playerTimeText;
			adapter.showpdialogbytype(patientService.getServiceId(), 0, false);
		}


	}

}
