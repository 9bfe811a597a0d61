/*
 * Selects a row for playback on click. It stores the row position and the row's player views on
 * the adapter, then asks the adapter to show a dialog. The serviceId is passed as the first
 * argument with type 0, whereas the other listeners pass a message text with type 1.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.view.View;

import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;

final class PlaybackClickListener2 implements View.OnClickListener {

	PlaybackClickListener2(WorkDesk_Detail_ListAdapter workDesk_Detail_ListAdapter, PatientServiceBo patientServiceBo, int i, PlayerViewHolder playerViewHolder) {
		this.adapter = workDesk_Detail_ListAdapter;
		this.patient = patientServiceBo;
		this.position = i;
		this.playerHolder = playerViewHolder;
	}
	final WorkDesk_Detail_ListAdapter adapter;
	private final PatientServiceBo patient;
	private final int position;
	private final PlayerViewHolder playerHolder;

	@Override
	public final void onClick(View v) {
		// Rows with an empty service id ignore the click.
		if (!"".equals(patient.getServiceId())) {
			adapter.cuurent_checkplay_position = position;
			// hidepalycontrol is called before the view fields are replaced, so at that moment the
			// adapter still holds the previously selected row's views.
			adapter.hidepalycontrol();
			adapter.playback_seekbar = playerHolder.playerSeekBar;
			adapter.rel_palyerarea = playerHolder.playerControl;
			adapter.palyer_controlbtn = playerHolder.playerControlBtn;
			adapter.player_timeprogress = playerHolder.playerTimeText;
			adapter.showpdialogbytype(patient.getServiceId(), 0, false);
		}
	}
}
