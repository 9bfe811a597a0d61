/*
 * Starts the call-back check for a patient row when its phone button is clicked. It launches a
 * BeforeCallTask with monitor type "01" and records the service id and phone type on the adapter.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.view.View;

import com.pelletia.smarthome_doctor.phone.CCPConfig;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;

final class PhoneCallClickListener implements View.OnClickListener {
	PhoneCallClickListener(WorkDesk_Detail_ListAdapter workDesk_Detail_ListAdapter, PatientServiceBo patientServiceBo) {
		this.adapter = workDesk_Detail_ListAdapter;
		this.patient = patientServiceBo;
	}
	/**
	 * 电话回拨按钮点击事件
	 */
	final WorkDesk_Detail_ListAdapter adapter;
	private final PatientServiceBo patient;
	@Override
	public final void onClick(View view) {
		// 请求电话回拨webservice，电话回拨前先进行判断
		if (!"".equals(patient.getServiceId())
				&& !"".equals(patient.getDoctorId())
				&& !"".equals(CCPConfig.Sub_Account)) {
			// The service id, doctor id and CCPConfig.Sub_Account must all be non-empty for this
			// to run. The values sent are serviceId, doctorId and CCPConfig.VoIP_ID, in that
			// order.
			new BeforeCallTask(adapter,"01")
					.execute(new String[] { 
					patient.getServiceId(),
					patient.getDoctorId(),
					CCPConfig.VoIP_ID });
			// These fields are set on the UI thread during this click, so they are already in
			// place when the task's onPostExecute runs later on the same thread.
			adapter.serviceIDforPhone = patient.getServiceId();
			adapter.phonetype = "01";
		}


     
	}
}
