/*
 * Handles the doctorOnline reply for one row. "1" marks the row's PatientServiceBo as status "01"
 * and refreshes the list, "0" and null or "error" show a network-retry dialog, and "2" reports
 * that the patient was not found.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;
import com.pelletia.smarthome_doctor.workdesk.util.NetCallback;

final class DoctorOnlineCallback implements NetCallback {
	DoctorOnlineCallback(DoctorOnlineClickListener doctorOnlineClickListener, int i) {
		this.outer=doctorOnlineClickListener;
		this.position=i;
	}
	/**
	 * 开始服务按钮点击回调
	 */
	final DoctorOnlineClickListener outer;
	/**
	 * position indexes adapter.data, so it must still match the row it was captured for when the
	 * reply arrives.
	 */
	private final int position;

	@Override
	public final void onCallback(String response) {
		if (response != null && !response.toString()
				.equals("error")) {
			// Any other non-empty reply matches no branch and changes nothing.
			if (!"".equals(response) && "1"
					.equals(response)) {

				// 如果修改成功，修改对应的状态为开始服务，01
				((PatientServiceBo) outer.adapter.data
						.get(position))
						.setStatus("01");
				// 刷新视图
				outer.adapter
						.notifyDataSetChanged();

			} else if (!"".equals(response) && "0".equals(response)) {

				// 目前网络不佳，请稍后重试
				outer.adapter
						.showpdialogbytype("目前网络不佳，请稍后重试",
								1,false);
			} else if (!"".equals(response) && "2".equals(response)) {

				// 未查询到患者信息，请稍后重试
				outer.adapter.showpdialogbytype("未查询到患者信息，请稍后重试",1,false);
			}
		} else {
			// A null response or "error" both take this path.
			outer.adapter.showpdialogbytype("目前网络不佳，请稍后重试",1,false);
		}
	}

}
