/*
 * Opens WorkDesk_ChatRecordDetail_Activity for a service row with the adapter's patient name and
 * photo and that row's service id; unlike the chat listener it sends no patient id.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_ChatRecordDetail_Activity;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;

final class ChatRecordClickListener implements View.OnClickListener {

	final WorkDesk_Detail_ListAdapter adapter;
	private final Intent intent;
	private final int position;

	/**
	 * Constructor of Class ChatRecordClickListener
	 */
	ChatRecordClickListener(WorkDesk_Detail_ListAdapter adapter, Intent intent, int position) {
		this.adapter = adapter;
		this.intent = intent;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		intent.setClass(adapter.mContext, WorkDesk_ChatRecordDetail_Activity.class);
		intent.putExtra("patient_name", adapter.ShpUserName);
		intent.putExtra("patient_photo", adapter.patient_photo);
		// Looks up the row in adapter.data by the position fixed at construction, so that element
		// must be a PatientServiceBo and still be present when the click happens.
		intent.putExtra("serviceId",
				((PatientServiceBo) adapter.data.get(position)).getServiceId());
		adapter.mContext.startActivity(intent);

	}


}
