/*
 * Bundles the request parameters the work desk sends with a home-page data query: paging position,
 * first-load or refresh mode, filter selection, doctor id and platform-message flag. All fields
 * are Strings that stay null until set, and the class is not Serializable.
 */
package com.pelletia.smarthome_doctor.workdesk.po;

/**
 * @Description: 工作台界面JSON中传值用的model
 */

public class WorkDeskJsonParameterPo {
	/**主页数据请求参数---------------------------------*/
	//服务器数据json里最后一条数据的filename
	private String jsonids;
	//首次加载标识(1:加载数据,0:刷新动作)
	private String pageFirst;
	//条件筛选(redCount,yellowCount,phoneCount,graphicCount)
	private String hasFilterCount;
	//医生id
	private String doctorId;
	//平台消息标记
	private String hasWarmMssage;
	
	public String getDoctorId() {
		return doctorId;
	}
	public String getHasFilterCount() {
		return hasFilterCount;
	}
	public String getHasWarmMssage() {
		return hasWarmMssage;
	}
	public String getJsonids() {
		return jsonids;
	}
	public String getPageFirst() {
		return pageFirst;
	}
	/**
	 * Setters store any value without checking it against the codes listed above.
	 */
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public void setHasFilterCount(String hasFilterCount) {
		this.hasFilterCount = hasFilterCount;
	}
	public void setHasWarmMssage(String hasWarmMssage) {
		this.hasWarmMssage = hasWarmMssage;
	}
	public void setJsonids(String jsonids) {
		this.jsonids = jsonids;
	}
	public void setPageFirst(String pageFirst) {
		this.pageFirst = pageFirst;
	}
}
