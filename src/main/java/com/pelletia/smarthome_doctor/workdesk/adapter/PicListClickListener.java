/*
 * Routes a click on a monitoring row to the picture-list activity that matches the row's monitor
 * item code, and hands the shared Intent to the adapter's navigation helpers.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.workdesk.activity.Moniotring_BloodPressure_PicList_Activity;
import com.pelletia.smarthome_doctor.workdesk.activity.Monitoring_BUA_PicList_Activity;
import com.pelletia.smarthome_doctor.workdesk.activity.Monitoring_BloodFat_PicList_Activity;
import com.pelletia.smarthome_doctor.workdesk.activity.Monitoring_BloodFetal_PicList_Activity;
import com.pelletia.smarthome_doctor.workdesk.activity.Monitoring_BloodSuager_PicList_Activity;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;

final class PicListClickListener implements View.OnClickListener {

	final WorkDesk_Detail_ListAdapter adapter;
	private final PatientServiceBo patientService;
	private final Intent intent;

	/**
	 * Constructor of Class PicListClickListener
	 */
	PicListClickListener(WorkDesk_Detail_ListAdapter adapter, PatientServiceBo patientService, Intent intent) {
		this.adapter = adapter;
		this.patientService = patientService;
		this.intent = intent;
	}

	@Override
	public void onClick(View v) {

		// getMonitorItem must not be null, since equals is called on it in each branch; a code
		// outside "00" to "04" falls through every branch, and the click then does nothing.
		if (patientService.getMonitorItem().equals("00")) {
			adapter.toSomeActivity(intent, Monitoring_BloodSuager_PicList_Activity.class);
		} else if (patientService.getMonitorItem().equals("01")) {
			adapter.toSomeActivity(intent, Moniotring_BloodPressure_PicList_Activity.class);
		} else if (patientService.getMonitorItem().equals("02")) {
			// Code "02" is the only one routed through toFetalActivity, which also receives the
			// service id; a row with item "02" opens Monitoring_BloodFetal_PicList_Activity
			// through that helper together with its id.
			adapter.toFetalActivity(intent, Monitoring_BloodFetal_PicList_Activity.class, patientService.getServiceId());
		} else if (patientService.getMonitorItem().equals("03")) {
			adapter.toSomeActivity(intent, Monitoring_BloodFat_PicList_Activity.class);
		} else if (patientService.getMonitorItem().equals("04")) {
			adapter.toSomeActivity(intent, Monitoring_BUA_PicList_Activity.class);
		}
	}

}
