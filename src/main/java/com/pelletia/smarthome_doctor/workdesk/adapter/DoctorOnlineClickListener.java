/*
 * Starts service for a patient row on click: it refills the adapter's shared parameter list and
 * sends it to the doctorOnline SOAP operation through a SoapRequest. The reply is handled by a
 * DoctorOnlineCallback that holds this listener and the row position.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.view.View;

import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;
import com.pelletia.smarthome_doctor.workdesk.util.SoapRequest;

/**
 * 开始服务按钮点击回调
 * 
 * 
 */
final class DoctorOnlineClickListener implements View.OnClickListener {

	DoctorOnlineClickListener(WorkDesk_Detail_ListAdapter workDesk_Detail_ListAdapter, PatientServiceBo patientServiceBo, int i) {
		this.adapter = workDesk_Detail_ListAdapter;
		this.patient = patientServiceBo;
		this.position = i;
	}

	final WorkDesk_Detail_ListAdapter adapter;
	private final PatientServiceBo patient;
	private final int position;

	@Override
	public final void onClick(View view) {
		// The list is shared on the adapter, so it is cleared first; otherwise values from an
		// earlier request would come before these three.
		adapter.params.clear();
		adapter.params.add(patient.getServiceId());
		adapter.params.add(adapter.ShpUserId);
		// The order of the three values is serviceId, ShpUserId, then the current user's id.
		adapter.params.add(AppConfig.currentUserInfo.getUserId());
		// 开始服务WebService请求
		adapter.myAsyncTask = new SoapRequest(
				AppConfig.docPatientDealBaseUrl,
				AppConfig.docPatientDealUrl, "doctorOnline",
				adapter.params)
				;
		// 执行调用doctorOnline Webservice
		adapter.myAsyncTask
				.execute(new DoctorOnlineCallback(this, position));
	}

}
