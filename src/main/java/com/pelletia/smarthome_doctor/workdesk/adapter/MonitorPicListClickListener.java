/*
 * Opens a history screen for a patient's monitoring data on click. The patient's monitor item code
 * picks the target activity, and the prepared Intent is handed to the adapter. Codes "00", "01",
 * "03" and "04" go through toSomeActivity, while "02" uses toFetalActivity, which also receives
 * the service id.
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

/**
 * 查看历史记录按钮回调
 * 
 * 
 */
final class MonitorPicListClickListener implements View.OnClickListener {

	MonitorPicListClickListener(WorkDesk_Detail_ListAdapter workDesk_Detail_ListAdapter, PatientServiceBo patientServiceBo, Intent intent) {
		this.adapter = workDesk_Detail_ListAdapter;
		this.patient = patientServiceBo;
		this.intent = intent;
	}

	final WorkDesk_Detail_ListAdapter adapter;
	private final PatientServiceBo patient;
	/**
	 * The Intent comes from the caller and is passed on to the adapter, which receives it together
	 * with the target class.
	 */
	private final Intent intent;

	@Override
	public final void onClick(View view) {

		// 根据监测项不同弹出不同详情界面
		if(patient.getMonitorItem().equals("00")){
	    // getMonitorItem must not be null, because equals is called on it. "00" opens
	    // Monitoring_BloodSuager_PicList_Activity.
	    adapter.toSomeActivity(intent, Monitoring_BloodSuager_PicList_Activity.class);
		}else if(patient.getMonitorItem().equals("01")){
			adapter.toSomeActivity(intent, Moniotring_BloodPressure_PicList_Activity.class);
		}else if(patient.getMonitorItem().equals("02")){
			// Only this branch passes patient.getServiceId() as an extra argument.
			adapter.toFetalActivity(intent, Monitoring_BloodFetal_PicList_Activity.class,patient.getServiceId());
		}else if (patient.getMonitorItem().equals("03")) {
			adapter.toSomeActivity(intent, Monitoring_BloodFat_PicList_Activity.class);
		}else if (patient.getMonitorItem().equals("04")){
			// A code outside "00" to "04" matches no branch, so the click does nothing.
			adapter.toSomeActivity(intent, Monitoring_BUA_PicList_Activity.class);
		}
	
	}

}
