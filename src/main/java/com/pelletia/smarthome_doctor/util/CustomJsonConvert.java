package com.pelletia.smarthome_doctor.util;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * JSON 应答转换
 */
public final class CustomJsonConvert {

	private CustomJsonConvert() {
	}

	/**
	 * 把应答文本转为 ResponseHM; type is the full ResponseHM type (a TypeToken's getType()).
	 * Throws Gson's JsonParseException when the text does not fit it.
	 */
	public static <T> ResponseHM<T> fromJson(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
