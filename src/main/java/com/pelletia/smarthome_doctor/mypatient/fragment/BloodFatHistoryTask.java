/*
 * Fetches one patient's blood-fat history over SOAP and loads it into chart data. doInBackground
 * sends params[0] as arg0 to queryHistoryBloodFat. It stores the reply's first property, its fault
 * string or "error" in pendingId and returns it. The fragment's envelope and pendingId fields are
 * shared with the other history tasks on this fragment, which write them too. onPostExecute parses
 * that string as JSON on the main thread, fills bfRecords, points AppConfig.chartReadings at that
 * list and always ends by calling addBfChart.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.AppConfig;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能描述：查询患者血脂历史
 * 
 */
final class BloodFatHistoryTask extends
AsyncTask<Object, String, Object> {

	final MyPatientMeasureDataFragment fragment;

	BloodFatHistoryTask(MyPatientMeasureDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object... params) {

		SoapObject request = new SoapObject(AppConfig.monitorBaseUrl,
				"queryHistoryBloodFat");
		// params[0] is the only input used, so execute must pass at least one argument or this
		// throws ArrayIndexOutOfBoundsException.
		request.addProperty("arg0", params[0]);

		HttpTransportSE httpTransport = new HttpTransportSE(AppConfig.monitorInfoUrl);
		httpTransport.debug = true;

		fragment.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		fragment.envelope.bodyOut = request;
		fragment.envelope.setOutputSoapObject(request);
		String URL = AppConfig.monitorBaseUrl + "queryHistoryBloodFat";
		try {
			httpTransport.call(URL, fragment.envelope);
			if (fragment.envelope.bodyIn != null) {
				if (fragment.envelope.bodyIn instanceof SoapFault) {
					// A fault string is returned as is and is not "error", so onPostExecute tries
					// to parse it as JSON; if it is not JSON, the catch there logs the failure.
					fragment.pendingId = ((SoapFault) fragment.envelope.bodyIn).faultstring;
				} else {
					SoapObject resultsRequestSOAP = (SoapObject) fragment.envelope.bodyIn;
					fragment.pendingId = resultsRequestSOAP.getProperty(0).toString();
				}
			} else {
				fragment.pendingId = "error";
			}
		} catch (IOException e) {
			e.printStackTrace();
			fragment.pendingId = "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			fragment.pendingId = "error";
		}
		return fragment.pendingId;
	}

	@Override
	protected void onCancelled(Object result) {
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(Object result) {

		if (result != null && !"error".equals(result)) {
			try {
				JSONObject obj = new JSONObject(result.toString());
				String state = (String) obj.get("flag");
				if ("1".equals(state)) {
					// If chartReadings already is bfRecords from an earlier call, this clear also
					// empties bfRecords before new rows go in; otherwise bfRecords keeps any rows
					// it already held.
					AppConfig.chartReadings.clear();
					JSONArray RJSONArray = (JSONArray) obj.get("result");
					for (int i = 0; i < RJSONArray.length(); i++) {
						JSONObject objPatient = (JSONObject) RJSONArray.get(i);
						PatientVitals data = new PatientVitals();
						// Example: {"fat":"5.2"} becomes 5.2f. An unquoted number throws
						// ClassCastException and a non-numeric string throws
						// NumberFormatException; both are caught below, after earlier rows were
						// already added and before chartReadings is reassigned.
						data.setHeight(Float.parseFloat((String) objPatient
								.get("fat")));
						data.setBloodType(objPatient.get("monitorTime")
								.toString().trim());
						fragment.bfRecords.add(data);
					}
					if (AppConfig.chartReadings != fragment.bfRecords) {
						AppConfig.chartReadings.clear();
					}
					// After this, chartReadings and bfRecords are the same list, so clearing either
					// one empties both.
					AppConfig.chartReadings = fragment.bfRecords;
				} else {
					AppConfig.chartReadings.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("error", e.toString());
			}
		} 
		// Runs on every outcome, including "error" and parse failures, so the chart is rebuilt
		// from whatever chartReadings holds at that point.
		fragment.addBfChart();
	}

}
