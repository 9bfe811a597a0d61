/*
 * Static helpers with no shared state: isJsonPattern tests whether text parses to a JSON object or
 * array, and copy streams an input stream into a file.
 */
package com.pelletia.smarthome_doctor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
			// Only the first value is read, so "{}x" passes; a bare number or quoted string parses
			// but yields false.
			Object value = new JSONTokener(text.trim()).nextValue();
			return value instanceof JSONObject || value instanceof JSONArray;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 把流写入文件 (关闭两者)
	 */
	public static void copy(InputStream in, File to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
