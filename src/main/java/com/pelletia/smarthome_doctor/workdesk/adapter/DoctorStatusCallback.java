/*
 * Handles a status-update reply for one row. "1" sets that row's PatientServiceBo status to "02"
 * and refreshes the list, while "0", null and "error" show a network-retry dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;

final class DoctorStatusCallback implements NetCallback {
	DoctorStatusCallback(UpdatePhoneTypeClickListener updatePhoneTypeClickListener, int i) {
		this.holder=updatePhoneTypeClickListener;
		this.position=i;
	}
	/**
	 * 状态更新回调
	 */
	final UpdatePhoneTypeClickListener holder;
	/**
	 * position indexes holder.adapter.data, so the list must not have shifted before the reply
	 * arrives.
	 */
	private final int position;

	@Override
	public final void onCallback(String response) {
		if (response != null && !response.toString()
				.equals("error")) {
			// Replies other than "1" and "0" fall through without changing the row or showing
			// anything.
			if (!"".equals(response) && "1".equals(response)) {
				((PatientServiceBo) holder.adapter.data.get(position))
						.setStatus("02");
				holder.adapter
						.notifyDataSetChanged();

			} else if (!"".equals(response) && "0".equals(response)) {
	
				holder.adapter
						.showpdialogbytype("目前网络不佳，请稍后重试",
								1,false);
			}
		} else {
			holder.adapter
					.showpdialogbytype("目前网络不佳，请稍后重试",1,false);
		}
	

  }

}
