/*
 * Holds one user row of the work desk list: the user and doctor, recent health readings, red,
 * yellow, phone and graphic markers, alarm and platform-message details, and which kind of content
 * the row shows. Readings, flags and type codes are all kept as text, with "" as the default for
 * every String field except filename, which starts null; the count fields are ints starting at 0.
 * It is Serializable, and its accessors read and write fields directly without validation or
 * conversion.
 */
package com.pelletia.smarthome_doctor.workdesk.po;

import java.io.Serializable;

/**
 * 工作台model 用户数据
 */
public class WorkDesk_ListInfo_Po implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * No default, so getFilename returns null until set, unlike the other String fields.
	 */
	private String filename;
	
	/** 当前用户id **/
	private String shpUserId = "";
	
	/** userId对应的用户名字 **/
	private String shpUserName = "";
	
	/** 当前医生名字 **/
	private String doctorName = "";
	
	/** doctorId **/
	private String doctorId = "";

	/** 用户近七天平均血脂值 **/
	private String bloodFat = "";

	/** 用户近七天平均血糖值 **/
	private String bloodGlucose = "";

	/** 用户近七天平均尿酸值 **/
	private String bloodUricacid = "";

	/** 舒张压值 **/
	private String diastolic = "";

	/** 收缩压值 **/
	private String systolic = "";

	/** 脉搏 **/
	private String pulse = "";

	/** 胎心 **/
	private String taiXin = "";
	
	/** 是否标记红灯 默认两个值：yes:标记红灯 no:未标记 **/
	private String redFlag = "";
	
	/** 是否标记黄灯 默认两个值：yes:标记黄灯 no:未标记 **/
	private String yellowFlag = "";
	
	/** 是否标记电话咨询 默认两个值：yes:标记电话咨询 no:未标记**/
	private String phoneFlag = "";
	
	/** invalid 未接 **/
	private String callduration = "";
	
	/** 是否标记图文咨询 默认两个值：yes:标记图文咨询 no:未标记**/
	private String graphicFlag = "";

	/** 警报类型：01数值警报  02设备故障34接口错误 默认三个值:01 02//34  **/
	private String warnType = "";
	
	/** 图文咨询消息内容 **/
	private String graphicContent = "";
	
	/** 图文咨询消息数量 **/
	private int shpUserCount = 0;
	
	/** 是否有授权信息 默认两个值：yes:存在授权信息 no:无授权信息 **/
	private String isEmpowerDoctor = "";
	
	/** 消息处理时间 **/
	private String dealTime = "";
	
	/** 是否存在平台消息 默认两个值：yes:存在平台消息 no:无平台消息 **/
	private String isPlatformMsg = "";
	
	/** 平台消息内容 **/
	private String platMsgContent = "";
	
	/** 平台消息总条数 **/
	private int platMsgCount = 0;
	
	/** 平台消息类型 01健康教育 02评论 03服药提醒 04服务状态变化 默认四个值:01 02 03 04 **/
	private String type = "";
	
	/** 是否存在已经处理的平台消息 默认两个值:yes:标记为已处理 no:没有处理消息 **/
	private String dealFlag = "";
	
	/** 电话咨询用的电话号码 **/
	private String phone = "";
	
	/** monitoritem **/
	private String monitoritem = "";
	
	/** 当前会话的最后时间 **/
	private String operatetime = "";
	
	/** 图文咨询类型 默认三个值:01图片 02语音 03文字 **/
	private String graphicType = "";
	
	/** 显示内容 00不显示 01用户未读消息 02平台消息 03图文咨询消息 04咨询服务 05非实时  06设备报警  07设备数据 默认七个值:00 01 02 03 04 05 06 07**/
	private String showContentType = "";
	
	/**
	 * Counts for the red, yellow, phone and graphic markers, sharing their names with the filter
	 * conditions listed for hasFilterCount in WorkDeskJsonParameterPo; setters store any int,
	 * including negatives.
	 */
	private int redCount = 0;
	private int yellowCount = 0;
	private int phoneCount = 0;
	private int graphicCount = 0;

	/**
	 * Readings are returned as stored text; the default "" is not a number, so any numeric use
	 * must handle an unset value before parsing.
	 */
	public String getBloodFat() {
		return bloodFat;
	}
	public String getBloodGlucose() {
		return bloodGlucose;
	}
	public String getBloodUricacid() {
		return bloodUricacid;
	}
	public String getCallduration() {
		return callduration;
	}
	public String getDealFlag() {
		return dealFlag;
	}
	public String getDealTime() {
		return dealTime;
	}
	public String getDiastolic() {
		return diastolic;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public String getFilename() {
		return filename;
	}
	public String getGraphicContent() {
		return graphicContent;
	}
	
	public int getGraphicCount() {
		return graphicCount;
	}

	public String getGraphicFlag() {
		return graphicFlag;
	}
	public String getGraphicType() {
		return graphicType;
	}
	public String getIsEmpowerDoctor() {
		return isEmpowerDoctor;
	}
	/**
	 * isPlatformMsg and platMsgCount are stored separately, so a row can hold "no" here with a
	 * nonzero count if it was set that way.
	 */
	public String getIsPlatformMsg() {
		return isPlatformMsg;
	}
	public String getMonitoritem() {
		return monitoritem;
	}
	public String getOperatetime() {
		return operatetime;
	}
	public String getPhone() {
		return phone;
	}
	public int getPhoneCount() {
		return phoneCount;
	}
	public String getPhoneFlag() {
		return phoneFlag;
	}
	public String getPlatMsgContent() {
		return platMsgContent;
	}
	public int getPlatMsgCount() {
		return platMsgCount;
	}
	public String getPulse() {
		return pulse;
	}
	public int getRedCount() {
		return redCount;
	}
	/**
	 * Flags hold the text "yes" or "no"; an unset flag is "", which equals neither, so a check for
	 * "no" does not catch a row whose flag was never set.
	 */
	public String getRedFlag() {
		return redFlag;
	}
	/**
	 * Returns one of the two-digit codes from the field note, or "" if never set, which matches
	 * none of 00 to 07; "00" means show nothing, so "" and "00" are different values.
	 */
	public String getShowContentType() {
		return showContentType;
	}
	/**
	 * Nothing here ties shpUserCount to graphicContent, so the count and the content can disagree
	 * if only one of them is set.
	 */
	public int getShpUserCount() {
		return shpUserCount;
	}
	public String getShpUserId() {
		return shpUserId;
	}
	public String getShpUserName() {
		return shpUserName;
	}
	public String getSystolic() {
		return systolic;
	}
	public String getTaiXin() {
		return taiXin;
	}
	/**
	 * Platform message type code, 01 to 04 per the field note; "" when unset and not validated on
	 * set.
	 */
	public String getType() {
		return type;
	}
	public String getWarnType() {
		return warnType;
	}
	public int getYellowCount() {
		return yellowCount;
	}
	public String getYellowFlag() {
		return yellowFlag;
	}
	
	/**
	 * Setters accept null, which replaces the "" default, so a getter can then return null and a
	 * call such as getRedFlag().equals("yes") would throw NullPointerException.
	 */
	public void setBloodFat(String bloodFat) {
		this.bloodFat = bloodFat;
	}
	public void setBloodGlucose(String bloodGlucose) {
		this.bloodGlucose = bloodGlucose;
	}
	public void setBloodUricacid(String bloodUricacid) {
		this.bloodUricacid = bloodUricacid;
	}
	public void setCallduration(String callduration) {
		this.callduration = callduration;
	}
	public void setDealFlag(String dealFlag) {
		this.dealFlag = dealFlag;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public void setDiastolic(String diastolic) {
		this.diastolic = diastolic;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public void setGraphicContent(String graphicContent) {
		this.graphicContent = graphicContent;
	}
	
	public void setGraphicCount(int graphicCount) {
		this.graphicCount = graphicCount;
	}
	
	public void setGraphicFlag(String graphicFlag) {
		this.graphicFlag = graphicFlag;
	}
	
	public void setGraphicType(String graphicType) {
		this.graphicType = graphicType;
	}
	/**
	 * Same "yes"/"no" text convention as the light and consultation flags, with "" when unset.
	 */
	public void setIsEmpowerDoctor(String isEmpowerDoctor) {
		this.isEmpowerDoctor = isEmpowerDoctor;
	}

	public void setIsPlatformMsg(String isPlatformMsg) {
		this.isPlatformMsg = isPlatformMsg;
	}
	
	public void setMonitoritem(String monitoritem) {
		this.monitoritem = monitoritem;
	}
	public void setOperatetime(String operatetime) {
		this.operatetime = operatetime;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPhoneCount(int phoneCount) {
		this.phoneCount = phoneCount;
	}
	
	public void setPhoneFlag(String phoneFlag) {
		this.phoneFlag = phoneFlag;
	}
	
	public void setPlatMsgContent(String platMsgContent) {
		this.platMsgContent = platMsgContent;
	}
	public void setPlatMsgCount(int platMsgCount) {
		this.platMsgCount = platMsgCount;
	}
	public void setPulse(String pulse) {
		this.pulse = pulse;
	}
	public void setRedCount(int redCount) {
		this.redCount = redCount;
	}
	
	public void setRedFlag(String redFlag) {
		this.redFlag = redFlag;
	}
	
	public void setShowContentType(String showContentType) {
		this.showContentType = showContentType;
	}
	public void setShpUserCount(int shpUserCount) {
		this.shpUserCount = shpUserCount;
	}
	
	public void setShpUserId(String shpUserId) {
		this.shpUserId = shpUserId;
	}
	
	public void setShpUserName(String shpUserName) {
		this.shpUserName = shpUserName;
	}
	
	public void setSystolic(String systolic) {
		this.systolic = systolic;
	}
	public void setTaiXin(String taiXin) {
		this.taiXin = taiXin;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	

	/**
	 * Stored as given; the codes listed in the field note are not checked here.
	 */
	public void setWarnType(String warnType) {
		this.warnType = warnType;
	}
	

	public void setYellowCount(int yellowCount) {
		this.yellowCount = yellowCount;
	}

	/**
	 * Accepts any text, so values other than "yes" and "no" can be stored and will match neither.
	 */
	public void setYellowFlag(String yellowFlag) {
		this.yellowFlag = yellowFlag;
	}
}
