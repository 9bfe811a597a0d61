package com.pelletia.smarthome_doctor.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 通用工具
 */
public final class CommonUtils {

	private CommonUtils() {
	}

	/**
	 * 是否为 JSON 对象或数组文本
	 */
	public static boolean isJsonPattern(String text) {
		if (text == null) {
			return false;
		}
		try {
			Object value = new JSONTokener(text.trim()).nextValue();
			return value instanceof JSONObject || value instanceof JSONArray;
		} catch (JSONException e) {
			return false;
		}
	}
}
