package com.pelletia.smarthome_doctor.util;

/**
 * 当前登录医生的信息。 The one instance is AppConfig.currentUserInfo: LoginTask fills it from the
 * login reply, the personal-centre tasks update it, and every screen reads it from there. A getter
 * returns null until its value has been set.
 */
public final class UserSession {

	/** 医生id (login reply "id"), sent to the server as the doctor / user id */
	private String userId;

	/** 姓名 ("doctorname") */
	private String doctorName;

	/** 头像地址 ("photo") */
	private String photoUrl;

	/** 开户银行 ("accountbank") */
	private String accountBank;

	/** 开户名 ("accountname") */
	private String accountName;

	/** 银行卡号 ("bankaccount") */
	private String bankAccount;

	/** 身份证号 ("identitynumber") */
	private String identityNumber;

	/** 登录账号 ("loginname") */
	private String loginName;

	/** 手机号 ("phonenumber") */
	private String phoneNumber;

	/** 职称 ("post"), shown under the name in the side menu */
	private String post;

	/** 服务类型 ("servicetype") */
	private String serviceType;

	/** 账号状态 ("status") */
	private String status;

	/** 在线状态 ("isonline"): "01" online, "00" offline */
	private String onlineStatus;

	/** 个人简介 ("introduction") */
	private String introduction;

	/** 个人专长 ("personalskills") */
	private String personalSkills;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String value) {
		userId = value;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String value) {
		doctorName = value;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String value) {
		photoUrl = value;
	}

	public void setAccountBank(String value) {
		accountBank = value;
	}

	public void setAccountName(String value) {
		accountName = value;
	}

	public void setBankAccount(String value) {
		bankAccount = value;
	}

	public String getIdentityNumber() {
		return identityNumber;
	}

	public void setIdentityNumber(String value) {
		identityNumber = value;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String value) {
		loginName = value;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String value) {
		phoneNumber = value;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String value) {
		post = value;
	}

	public void setServiceType(String value) {
		serviceType = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		status = value;
	}

	public String getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(String value) {
		onlineStatus = value;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String value) {
		introduction = value;
	}

	public String getPersonalSkills() {
		return personalSkills;
	}

	public void setPersonalSkills(String value) {
		personalSkills = value;
	}

	/**
	 * The values live only here, set by login and the personal-centre tasks, so there is no
	 * other copy to reload them from: the values held stay as they are.
	 */
	public void refresh() {
	}
}
