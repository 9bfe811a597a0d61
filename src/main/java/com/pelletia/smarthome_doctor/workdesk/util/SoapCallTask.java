/*
 * Performs one SOAP 1.0 call over HTTP in the background for a SoapRequest and hands the text
 * result to its callback on the UI thread. Inputs are read from the request, and the envelope and
 * result are written back into it.
 */
package com.pelletia.smarthome_doctor.workdesk.util;

import android.os.AsyncTask;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

final class SoapCallTask extends AsyncTask
{

	final SoapRequest request;
	
	SoapCallTask(SoapRequest request)
	{
		this.request = request;
	}
	
	private String performCall()
	{
		final SoapObject so = new SoapObject(request.namespace, request.methodName);
		for (int i = 0; i < request.arguments.size(); i ++)
		{
			// Arguments are named by position, so ["a", "b"] becomes arg0=a and arg1=b.
			so.addProperty("arg" + i, request.arguments.get(i));
		}
		final HttpTransportSE ht = new HttpTransportSE(request.url);
		ht.debug = true;
		request.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		request.envelope.bodyOut = so;
		request.envelope.setOutputSoapObject(so);
		// The SOAPAction is the namespace and method name joined with no separator.
		final String method = request.namespace + request.methodName;
		try 
		{
			ht.call(method, request.envelope);
			if (request.envelope.bodyIn != null)
			{
				if (request.envelope.bodyIn instanceof SoapFault)
				{
					request.result = ((SoapFault) request.envelope.bodyIn).faultstring;
				}
				else
				{
					final SoapObject soap = (SoapObject) request.envelope.bodyIn;
					// Only the first response property is returned, as text; a response with none
					// yields an empty string.
					request.result = soap.getPropertyCount() > 0 ? soap.getProperty(0).toString() : "";
				}
			}
			else
			{
				// A missing response body gives the literal "error", as do the two exceptions
				// below.
				request.result = "error";
			}
		}
		catch (final IOException e) 
		{
			e.printStackTrace();
			request.result = "error";
		}
		catch (final XmlPullParserException e) 
		{
			e.printStackTrace();
			request.result = "error";
		}

		return request.result;
	}
	@Override
	protected Object doInBackground(Object... params) 
	{
		return performCall();
	}
	@Override
	protected void onPostExecute(Object result) 
	{
		request.callback.onCallback((String) result);
	}

}
