/*
 * Opens the memo editor for one patient service row: on click it writes the service id, the row
 * position and the current remark onto the Intent given at construction, points it at
 * WorkDesk_AddMemoActivity and starts it for a result with request code 0.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_AddMemoActivity;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_DetailActivity;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;

final class AddMemoClickListener implements View.OnClickListener {
	final WorkDesk_Detail_ListAdapter adapter;
	private final PatientServiceBo patientService;
	private final int position;
	private final Intent intent;

	/**
	 * Constructor of Class AddMemoClickListener
	 */
	AddMemoClickListener(WorkDesk_Detail_ListAdapter adapter, Intent intent, PatientServiceBo patientService, int position) {
		this.adapter = adapter;
		this.intent = intent;
		this.patientService = patientService;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		intent.putExtra("ServiceID", patientService.getServiceId());
		intent.putExtra("itemposition", position);
		intent.putExtra("memocontent", patientService.getRemark());
		// The adapter's context must be a WorkDesk_DetailActivity, because the next line casts it
		// to start the activity for a result; any other context throws ClassCastException.
		intent.setClass(adapter.mContext, WorkDesk_AddMemoActivity.class);
		((WorkDesk_DetailActivity) adapter.mContext).startActivityForResult(intent, 0);
	}

}
