package com.pelletia.smarthome_doctor.util;

/**
 * 体征数据服务的应答: {"status": ..., "result": ..., "error": ...}. status equals
 * AppConfig.WebBack.SUCCESS when result holds the data; otherwise error says why.
 */
public final class ResponseHM<T> {

	private String status;

	private T result;

	private String error;

	public String getStatus() {
		return status;
	}

	public T getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
