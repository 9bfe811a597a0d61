/*
 * Holds the target, method and arguments of a SOAP call. execute starts a new SoapCallTask that
 * reads these package-private fields and stores the envelope and result back here.
 */
package com.pelletia.smarthome_doctor.workdesk.util;

import java.util.List;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * <p>
 *		                SOAP 编程接口。 
 * </p>
 */
public final class SoapRequest
{
	private SoapCallTask task;

	String namespace;

	String methodName;

	String url;

	List<String> arguments;
	
	SoapSerializationEnvelope envelope;
	
	NetCallback callback;
	
	String result;

	public SoapRequest(String namespace, String url, String methodName, List<String> arguments)
	{
		this.methodName = methodName;
		this.namespace = namespace;
		this.url = url;
		this.arguments = arguments;
	}
	
	public final void execute(NetCallback callback) 
	{
		// Stored before the task starts because onPostExecute reads it later.
		this.callback = callback;
		task = new SoapCallTask(this);
		task.execute();
	}
}
