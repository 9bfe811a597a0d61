package com.pelletia.smarthome_doctor.util;

import java.io.IOException;

import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 调用体征数据服务
 */
public final class LocalWebServiceHelper {

	private LocalWebServiceHelper() {
	}

	/**
	 * Calls method of service (endpoint AppConfig.webServiceUrl + service) under namespace, sending
	 * the properties given as name, value pairs, and returns the envelope holding the answer.
	 * JSONException is part of the callers' contract; this plain-property call raises none.
	 */
	public static SoapSerializationEnvelope SenderViceLocalWebSevice(String namespace, String service,
			String method, String... namesAndValues)
			throws IOException, XmlPullParserException, JSONException {
		SoapObject request = new SoapObject(namespace, method);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			request.addProperty(namesAndValues[i], namesAndValues[i + 1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(AppConfig.webServiceUrl + service);
		transport.call(namespace + method, envelope);
		return envelope;
	}
}
