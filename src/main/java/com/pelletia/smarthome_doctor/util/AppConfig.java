/*
 * Holds process-wide state that the app's screens share: the three fragments, login and refresh
 * flags, the current user session, the avatar, cached vital-sign and desk lists, and the
 * web-service endpoints. Every field is public and static, so any class reads and assigns it
 * directly, with no accessors. Most fields are volatile, which makes a reassignment visible to
 * other threads but does not guard the contents of the shared lists and map. The endpoint strings
 * are built once, during class initialisation, from two base URLs that can be overridden through
 * JVM system properties.
 */
package com.pelletia.smarthome_doctor.util;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;

import com.pelletia.smarthome_doctor.menudesk.model.ChartItem;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局共享状态及服务地址配置
 */
public final class AppConfig {
	
	/**
	 * A static reference keeps the fragment reachable until some code overwrites it or sets it to
	 * null.
	 */
	public volatile static Fragment deskFragment;
	
	public volatile static Fragment patientFragment;
	
	public volatile static Fragment consultFragment;
	
	public volatile static  boolean isOnline = false;
	
	public volatile static Bitmap avatarBitmap = null;
	
	public volatile static String avatarPath = "";
	
	/**
	 * Starts as null, like activeContext, and stays null until other code assigns it.
	 */
	public volatile static Context appContext;

	public volatile static Context activeContext;

	public volatile static String currentAccount;
	
	public volatile static String pendingToken = "";
	
	public volatile static boolean isLoggedIn = false;
	
	public volatile static boolean isRefreshing = false;

	/**
	 * Starts at -1, which is outside any zero-based index.
	 */
	public volatile static int selectedIndex = -1;
	
	public volatile static String servicePhone = "0000-0000000";
	
	/**
	 * Starts as a non-null session, so SwitchButtonCompoundButton.syncStatus can read its status
	 * before any login has replaced it.
	 */
	public volatile static UserSession currentUserInfo = new UserSession();
	
	public volatile static String switchStatusKey = "switch_button_status";
	
	/**
	 * The system property is read only while the class initialises, so it must be set before
	 * AppConfig is first touched; otherwise the default is kept.
	 */
	public volatile static String mainBaseUrl = System.getProperty("doctor.mainBaseUrl", "http://203.0.113.1:80/");
	
	public volatile static String secondaryBaseUrl = System.getProperty("doctor.secondaryBaseUrl", "http://203.0.113.2:80/");
	
	/**
	 * Java initialises static fields in declaration order, so this line must stay below
	 * mainBaseUrl, or it would concatenate null. The value is fixed here, and later assigning
	 * mainBaseUrl does not rebuild this URL or any URL derived from it.
	 */
	public volatile static String webServiceUrl = mainBaseUrl + "shp-doctor-webservice/wbs/";
	
	/**
	 * Built from secondaryBaseUrl rather than mainBaseUrl, and unlike its neighbours it is not
	 * volatile.
	 */
	public static String controlServiceUrl = secondaryBaseUrl + "shp-op-web/controlForDoctor/";
	
	/**
	 * volatile covers only the map reference; the HashMap itself is not synchronised, so
	 * concurrent puts need outside locking.
	 */
	public volatile static Map<String, String> headerParams = new HashMap<String, String>();

	public volatile static String loginPath = "login";
	/**
	 * Concatenated once during initialisation, so a later change to loginPath leaves loginUrl
	 * unchanged. With the defaults it ends in "shp-doctor-webservice/wbs/login".
	 */
	public volatile static String loginUrl = webServiceUrl + loginPath;
	
	/**
	 * Like each *BaseUrl below, this string is a literal and does not derive from the system
	 * properties, so overriding the two base URLs leaves it unchanged.
	 */
	public volatile static String loginCheckBaseUrl = "http://personalcenter.wbs.example/";
	public volatile static String loginCheckUrl =  webServiceUrl + "login";
	
	public volatile static String loginCheckUrl2 = "http://personalcenter.wbs.example/";
	
	public volatile static String personalCenterBackupUrl = "http://personalcenter.webser.example/";
	public volatile static String personalCenterUrl = "http://personalcenter.wbs.example/";
	public volatile static String infoUrl = webServiceUrl + loginPath;
	
	public volatile static String personalCenterAltUrl = "http://personalcenter.wbs.example/";
	public volatile static String userInfoUrl = webServiceUrl + "userInfoxx";
	
	public volatile static String patientListUrl = webServiceUrl + "mypatient";
	public volatile static String patientBaseUrl = "http://patient.wbs.example/";
	
	/**
	 * Assigning a new list is seen by other threads, but adding to or removing from these
	 * ArrayLists in place is not synchronised.
	 */
	public volatile static List<PatientVitals> chartReadings = new ArrayList<PatientVitals>();
	public volatile static List<PatientVitals> patientsActive = new ArrayList<PatientVitals>();
	public volatile static List<PatientVitals> fastingSugarReadings = new ArrayList<PatientVitals>();
	public volatile static List<PatientVitals> afterMealSugarReadings = new ArrayList<PatientVitals>();
	public volatile static List<PatientVitals> beforeMealSugarReadings = new ArrayList<PatientVitals>();
	public volatile static List<PatientVitals> uricAcidReadings = new ArrayList<PatientVitals>();
	public volatile static List<PatientVitals> patientsFavorite = new ArrayList<PatientVitals>();
	
	/**
	 * Shared in the same way as the vital-sign lists: only a reassignment of the reference is
	 * volatile.
	 */
	public volatile static List<ChartItem> deskItems = new ArrayList<ChartItem>();
	
	public volatile static String monitorInfoUrl = webServiceUrl + "monitorInfo";
	public volatile static String monitorBaseUrl = "http://patient.wbs.example/";
	
	public volatile static String infoDetailUrl = webServiceUrl + "info";
	public volatile static String infoBaseUrl = "http://personalcenter.wbs.example/";
	
	public volatile static String infoListBaseUrl = webServiceUrl + "info";
	
	public volatile static String infoSettingsBaseUrl = "http://personalcenter.wbs.example/";
	public volatile static String infoSettingsUrl = webServiceUrl + "info";
	
	public volatile static String infoStatsBaseUrl = "http://personalcenter.wbs.example/";
	public volatile static String infoStatsUrl = webServiceUrl + "info";
	
	public volatile static String deskUrl = webServiceUrl + "deskForUsers";
	public volatile static String deskBaseUrl = "http://mydesk.wbs.example/";
	
	public volatile static String doctorPatientListUrl = webServiceUrl + "doctorpatientlist";
	public volatile static String doctorPatientListBaseUrl = "http://mydesk.wbs.example/";
	
	public volatile static String monitorUrl = webServiceUrl + "monitor";
	public volatile static String monitorBaseUrl2 = "http://mydesk.wbs.example/";
	
	public volatile static String docPatientDealUrl = webServiceUrl + "docPatDeal";
	public volatile static String docPatientDealBaseUrl = "http://mydesk.wbs.example/";
	
	public volatile static String templetUrl = webServiceUrl + "templet";
	public volatile static String templetBaseUrl = "http://mydesk.wbs.example/";
	
	public volatile static String allConsultUrl = webServiceUrl + "allconsult";
	public volatile static String allConsultBaseUrl = "http://mydesk.wbs.example/";
		
	public volatile static String  infoUrl2 = webServiceUrl + "info";
	public volatile static String  infoBaseUrl2 = "http://personalcenter.wbs.example/";
	
	public volatile static String incomeQueryUrl = webServiceUrl + "incomeQuery";
	public volatile static String incomeQueryBaseUrl = "http://personalcenter.wbs.example/";
	
	public volatile static String graphicConsultUrl = webServiceUrl + "graphicconsult";
	public volatile static String graphicConsultBaseUrl = "http://mydesk.wbs.example/";
	
	public volatile static String informationPath = "information";
	
	public volatile static String informationBaseUrl = "http://information.wbs.example/";
	public volatile static String informationUrl = webServiceUrl + informationPath;
	
	public volatile static String pushInfoBaseUrl = "http://pushInfomation.webser.example/";// 推送消息
	public volatile static String pushInfoPath = "pushInfomationxx";
	public volatile static String pushInfoUrl = webServiceUrl + pushInfoPath; //推送消息
	
	public volatile static String consultationPath = "consultationxx"; //在线咨询
	public volatile static String consultationBaseUrl = "http://consultation.webser.example/";// 在线咨询
	public volatile static String consultationUrl = webServiceUrl + consultationPath; //在线咨询
	
	public volatile static String hospitalRecordUrl = webServiceUrl + "hospitalRecord"; // 住院记录
	public volatile static String hospitalRecordBaseUrl ="http://patient.wbs.example/";//住院记录
	
	public volatile static String templetUrl2 = webServiceUrl + "templet";
	public volatile static String templetBaseUrl2 = "http://mydesk.wbs.example/";
	
	/**
	 * Also a fixed literal, unaffected by the system-property overrides.
	 */
	public volatile static String SERVICE_NAMESPACE = "http://vitals.wbs.example/"; // 体征数据服务
	
	/** Results the vital-sign queries give instead of a reply: none of them is JSON. */
	public static final String ERROR_IO = "ERROR_IO";
	/**
	 * These markers are compared as strings, so callers need equals rather than a JSON parse to
	 * detect them.
	 */
	public static final String ERROR_JSON = "ERROR_JSON";
	public static final String ERROR_UNKNOWN = "ERROR_UNKNOWN";
	
	/** status values of a ResponseHM reply */
	public static final class WebBack {
		public static final String SUCCESS = "success";
	}

}
