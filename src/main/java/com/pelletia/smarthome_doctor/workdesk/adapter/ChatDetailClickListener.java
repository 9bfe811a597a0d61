/*
 * Starts ChatActivity for a patient service row, passing the adapter's patient name, photo and id
 * plus the service id of that row.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.chat.activity.ChatActivity;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;

final class ChatDetailClickListener implements View.OnClickListener {

	final WorkDesk_Detail_ListAdapter adapter;
	private final Intent intent;
	private final int position;

	/**
	 * Constructor of Class ChatDetailClickListener
	 */
	ChatDetailClickListener(WorkDesk_Detail_ListAdapter adapter, Intent intent, int position) {
		this.adapter = adapter;
		this.intent = intent;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		intent.setClass(adapter.mContext, ChatActivity.class);
		intent.putExtra("patient_name", adapter.ShpUserName);
		intent.putExtra("patient_photo", adapter.patient_photo);
		intent.putExtra("patient_id", adapter.ShpUserId);
		// The row is read from adapter.data at the position captured at construction, so the
		// element there must be a PatientServiceBo and the index must still be in range when the
		// click happens.
		intent.putExtra("serviceId",
				((PatientServiceBo) adapter.data.get(position)).getServiceId());
		adapter.mContext.startActivity(intent);
	}
}
