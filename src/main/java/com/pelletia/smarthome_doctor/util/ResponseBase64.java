package com.pelletia.smarthome_doctor.util;

/**
 * 体征数据应答中的一条记录: RECORD_DATA holds the record's data, Base64-encoded.
 */
public final class ResponseBase64 {

	private String RECORD_DATA;

	public String getRECORD_DATA() {
		return RECORD_DATA;
	}
}
