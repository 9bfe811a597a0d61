/*
 * Groups the details of one service order that the work desk looks up by consultation id: who
 * ordered it, its type, status, authorization state and delivery address. Most fields are Strings
 * defaulting to "", content is a Map that stays null until setContent, and playerisShow is an int
 * starting at 0. It is Serializable, so the Map placed in content must itself be serializable for
 * Java serialization of the object to succeed.
 */
package com.pelletia.smarthome_doctor.workdesk.po;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description: 工作台consultId为key关联的信息
 */

public class PatientServiceBo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 服务id **/
	private String serviceId = "";

	/** 用户id **/
	private String userId = "";

	/** privateId **/
	private String privateId = "";

	/** doctorId **/
	private String doctorId = "";

	/** 下单时间 **/
	private String time = "";

	/** 服务类型 **/
	private String type = "";

	/** monitor 阿拉伯数字码 **/
	private String moni = "";
	
	/** 订单状态 **/
	private String status = "";
	
	/** 用户授权 --》 01 授权 02解除 03过期 **/
	private String isAuthorized = "";
	
	/** 用户授权： 监护项目 **/
	private String monitorItem = "";

	/** 收货地址 **/
	private String address = "";
	
	/** content 短语音 图片 文字 **/
	private Map<String, String> content;
	
	/** 备注 **/
	private String remark = "";
	
	/** 调用健康护士名字 **/
	private String doctorName = "";
	
	/** 服务状态名称 **/
	private String statusName = "";
	
	/**
	 * Plain int with no range check; any value, including negatives, is stored as given.
	 */
	private int playerisShow = 0;

	public String getAddress() {
		return address;
	}

	/**
	 * Returns null until setContent is called, so callers must check before reading keys.
	 */
	public Map<String, String> getContent() {
		return content;
	}

	public String getDoctorId() {
		return doctorId;
	}


	public String getDoctorName() {
		return doctorName;
	}

	public String getIsAuthorized() {
		return isAuthorized;
	}

	public String getMoni() {
		return moni;
	}
	
	public String getMonitorItem() {
		return monitorItem;
	}

	public int getPlayerisShow() {
		return playerisShow;
	}

	public String getPrivateId() {
		return privateId;
	}

	public String getRemark() {
		return remark;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}


	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Stores the caller's Map reference, not a copy, so later changes to that map, or to the one
	 * returned by getContent, change this object's content too.
	 */
	public void setContent(Map<String, String> content) {
		this.content = content;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	
	/**
	 * Stored as given; values outside 01, 02 and 03 are not rejected.
	 */
	public void setIsAuthorized(String isAuthorized) {
		this.isAuthorized = isAuthorized;
	}

	public void setMoni(String moni) {
		this.moni = moni;
	}

	public void setMonitorItem(String monitorItem) {
		this.monitorItem = monitorItem;
	}

	public void setPlayerisShow(int playerisShow) {
		this.playerisShow = playerisShow;
	}
	
	public void setPrivateId(String privateId) {
		this.privateId = privateId;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	

	

}
