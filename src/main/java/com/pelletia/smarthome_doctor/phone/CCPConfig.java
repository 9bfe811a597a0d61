package com.pelletia.smarthome_doctor.phone;

import android.content.Context;

/**
 * VoIP (call) and REST account settings. The sub-account reply after login fills them
 * (SubAccountTask); logout and exit clear them again with release().
 */
public final class CCPConfig {

	public static String Src_phone = "";

	public static String App_ID = "";
	public static String Main_Account = "";
	public static String Main_Token = "";
	public static String REST_SERVER_ADDRESS = "";
	public static String REST_SERVER_PORT = "";

	public static String VoIP_ID = "";
	public static String Sub_Account = "";
	public static String Sub_Token = "";
	public static String VoIP_PWD = "";

	private CCPConfig() {
	}

	/**
	 * Puts every setting that is still unset to an empty string, so the callers' "".equals checks
	 * read "not configured" rather than failing on null.
	 */
	public static void initProperties(Context context) {
		if (Src_phone == null) {
			Src_phone = "";
		}
		if (App_ID == null || Main_Account == null || Main_Token == null
				|| REST_SERVER_ADDRESS == null || REST_SERVER_PORT == null
				|| VoIP_ID == null || Sub_Account == null || Sub_Token == null
				|| VoIP_PWD == null) {
			release();
		}
	}

	/**
	 * True when everything a VoIP login needs is set: the REST server, the application and the
	 * sub-account with its VoIP account.
	 */
	public static boolean check() {
		return !isEmpty(App_ID) && !isEmpty(REST_SERVER_ADDRESS)
				&& !isEmpty(REST_SERVER_PORT) && !isEmpty(Sub_Account)
				&& !isEmpty(Sub_Token) && !isEmpty(VoIP_ID) && !isEmpty(VoIP_PWD);
	}

	/** Clears the account settings (logout, exit). */
	public static void release() {
		App_ID = "";
		Main_Account = "";
		Main_Token = "";
		REST_SERVER_ADDRESS = "";
		REST_SERVER_PORT = "";
		VoIP_ID = "";
		Sub_Account = "";
		Sub_Token = "";
		VoIP_PWD = "";
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
