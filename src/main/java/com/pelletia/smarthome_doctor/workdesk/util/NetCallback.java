/*
 * Receives a finished network call's string result, such as SoapRequest's.
 */
package com.pelletia.smarthome_doctor.workdesk.util;

/**
 * 网络通讯回调接口
 */
public abstract interface NetCallback 
{
	public abstract void onCallback (String result);
}
