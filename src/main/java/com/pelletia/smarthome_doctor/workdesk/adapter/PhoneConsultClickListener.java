/*
 * Starts the "00" call flow for a patient service: when the ids are present it runs BeforeCallTask
 * and records the service id and call type on the adapter.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.util.Log;
import android.view.View;

import com.pelletia.smarthome_doctor.phone.CCPConfig;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;

final class PhoneConsultClickListener implements View.OnClickListener {
	final WorkDesk_Detail_ListAdapter adapter;
	private final PatientServiceBo patientService;

	/**
	 * Constructor of Class PhoneConsultClickListener
	 */
	PhoneConsultClickListener(WorkDesk_Detail_ListAdapter adapter, PatientServiceBo patientService) {
		this.adapter = adapter;
		this.patientService = patientService;
	}

	@Override
	public void onClick(View v) {
		// The call starts only if the service id, doctor id and CCPConfig.Sub_Account each differ
		// from the empty string; otherwise the click does nothing.
		if (!"".equals(patientService.getServiceId()) && !"".equals(patientService.getDoctorId())&& !"".equals(CCPConfig.Sub_Account)) {
			new BeforeCallTask(adapter, "00").execute(patientService.getServiceId(),patientService.getDoctorId(),CCPConfig.VoIP_ID);
			// The adapter keeps this service id and type "00" once the task has started, so code
			// that reads them later sees the call just requested.
			adapter.serviceIDforPhone=patientService.getServiceId();
			adapter.phonetype="00";
			Log.e("电话咨询参数----》", "ID:"+ patientService.getServiceId()+"DoctorId"+patientService.getDoctorId()+"Vopi_id:"+CCPConfig.VoIP_ID);
		}
	}
}
