/*
 * Sends an updatePhoneType SOAP request for a service row and hands the reply to a
 * DoctorStatusCallback that holds this listener and the row position.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.view.View;

import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;
import com.pelletia.smarthome_doctor.workdesk.util.SoapRequest;

final class UpdatePhoneTypeClickListener implements View.OnClickListener {
	final WorkDesk_Detail_ListAdapter adapter;
	private final PatientServiceBo patientService;
	private final int position;

	/**
	 * Constructor of Class UpdatePhoneTypeClickListener
	 */
	UpdatePhoneTypeClickListener(WorkDesk_Detail_ListAdapter adapter, PatientServiceBo patientService, int position) {
		this.adapter = adapter;
		this.patientService = patientService;
		this.position = position;
	}

	/**
	 * adapter.params is shared, so it is cleared first to make the service id the only parameter;
	 * the new task also replaces adapter.myAsyncTask.
	 */
	@Override
	public void onClick(View v) {

		// 设置网络请求参数
		adapter.params.clear();
		adapter.params.add(patientService.getServiceId());
		// 执行网络请求
		adapter.myAsyncTask = new SoapRequest(AppConfig.docPatientDealBaseUrl, AppConfig.docPatientDealUrl,
				"updatePhoneType", adapter.params);
		adapter.myAsyncTask.execute(new DoctorStatusCallback(UpdatePhoneTypeClickListener.this, position));
	}
}
