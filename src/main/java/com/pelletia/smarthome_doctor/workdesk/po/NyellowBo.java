package com.pelletia.smarthome_doctor.workdesk.po;

/**
 * 黄色预警处理结果中的一条: one yellow alert as UpdateYellowDealType reports it after a deal, read
 * by Gson from {"id", "status", "address", "remark"}. id is the alert's service id.
 */
public class NyellowBo {

	private String id;

	private String status;

	private String address;

	private String remark;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getAddress() {
		return address;
	}

	public String getRemark() {
		return remark;
	}
}
