/*
 * Copies the service id and phone type carried by a local broadcast into fields of the
 * WorkDesk_DetailActivity it was built with; that activity's onResume reads them to mark the
 * matching service.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WorkDesk_DetailActivity$PhoneUpdateLocalBroadcastReceiver extends BroadcastReceiver {
	final WorkDesk_DetailActivity activity;

	public WorkDesk_DetailActivity$PhoneUpdateLocalBroadcastReceiver(WorkDesk_DetailActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.phoneServiceId = intent.getStringExtra("serviceIDforPhone");
		activity.phoneType = intent.getStringExtra("phonetype");
	}
}
