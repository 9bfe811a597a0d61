/*
 * Holds one consultation record for a doctor and user as plain text fields, and is Serializable so
 * it can be written with Java object serialization. Every field except filename starts as "", so a
 * fresh instance returns "" rather than null from those getters. Getters and setters read and
 * write the fields directly with no checks or conversion, so values such as time keep whatever
 * text format the caller supplies.
 */
package com.pelletia.smarthome_doctor.workdesk.po;

import java.io.Serializable;

/**
 * 咨询记录
 */
public class AllconsultBo implements Serializable{
	/**
	 * Fixed stream version; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only field without a default, so getFilename returns null until setFilename is called.
	 */
	private String filename;

	/** 当前医生id **/
	private String doctorId = "";

	/** 当前用户id **/
	private String shpUserId = "";

	/** userId对应的用户名字 **/
	private String shpUserName = "";

	/** 用户年龄 **/
	private String userAge = "";

	/** 用户性别 **/
	private String userGender = "";

	/** 默认两个值: 01 图片，  02 语音 **/
	private String userType = "";

	/** 用户手机 **/
	private String userPhone = "";

	/** 服务id **/
	private String consultId = "";

	/** 文字消息内容 **/
	private String content = "";

	/** 时间（yyyymmddhh24mmss） **/
	private String time = "";

	/** 是否已读 yes已读  no:未读 **/
	private String isRed = "";

	/** 当前会话的最后时间 **/
	private String operatetime = "";

	public String getConsultId() {
		return consultId;
	}

	public String getContent() {
		return content;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public String getFilename() {
		return filename;
	}

	public String getIsRed() {
		return isRed;
	}

	public String getOperatetime() {
		return operatetime;
	}

	public String getShpUserId() {
		return shpUserId;
	}

	public String getShpUserName() {
		return shpUserName;
	}

	public String getTime() {
		return time;
	}

	public String getUserAge() {
		return userAge;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUserType() {
		return userType;
	}

	/**
	 * Setters accept null, which replaces the "" default, so after a setter is given null the
	 * matching getter returns null.
	 */
	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setIsRed(String isRed) {
		this.isRed = isRed;
	}

	public void setOperatetime(String operatetime) {
		this.operatetime = operatetime;
	}

	public void setShpUserId(String shpUserId) {
		this.shpUserId = shpUserId;
	}

	public void setShpUserName(String shpUserName) {
		this.shpUserName = shpUserName;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

}
