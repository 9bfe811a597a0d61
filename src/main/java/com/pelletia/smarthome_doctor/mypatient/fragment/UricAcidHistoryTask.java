/*
 * Fetches one patient's blood uric acid history over SOAP and loads it into chart data.
 * doInBackground sends params[0] as arg0 to queryHistoryBUA and returns the reply's first
 * property, its fault string or "error", through the fragment's shared envelope and pendingId
 * fields. onPostExecute parses that string as JSON, appends one PatientVitals per row to
 * buaRecords and makes AppConfig.uricAcidReadings that same list. It always ends by calling
 * addBuaChart.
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
 * 功能描述：查询患者血尿酸历史
 * 
 */
final class UricAcidHistoryTask extends
AsyncTask<Object, String, Object> {

	final MyPatientMeasureDataFragment fragment;

	UricAcidHistoryTask(MyPatientMeasureDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object... params) {
		SoapObject request = new SoapObject(AppConfig.monitorBaseUrl,
				"queryHistoryBUA");
		request.addProperty("arg0", params[0]);

		HttpTransportSE httpTransport = new HttpTransportSE(AppConfig.monitorInfoUrl);
		httpTransport.debug = true;

		fragment.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		fragment.envelope.bodyOut = request;
		fragment.envelope.setOutputSoapObject(request);
		String URL = AppConfig.monitorBaseUrl + "queryHistoryBUA";
		try {
			httpTransport.call(URL, fragment.envelope);
			if (fragment.envelope.bodyIn != null) {
				if (fragment.envelope.bodyIn instanceof SoapFault) {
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
					// If uricAcidReadings already points to buaRecords from an earlier run,
					// clearing it first empties buaRecords too; otherwise buaRecords keeps its old
					// rows and the new ones are appended.
					AppConfig.uricAcidReadings.clear();
					JSONArray RJSONArray = (JSONArray) obj.get("result");
					for (int i = 0; i < RJSONArray.length(); i++) {
						JSONObject objPatient = (JSONObject) RJSONArray.get(i);
						PatientVitals data = new PatientVitals();
						// Example: {"bua":"420"} is stored as 420.0f. A non-string or non-numeric
						// bua throws and is caught below, leaving uricAcidReadings unreassigned.
						data.setHeight(Float.parseFloat((String) objPatient
								.get("bua")));
						data.setBloodType(objPatient.get("monitorTime")
								.toString().trim());
						fragment.buaRecords.add(data);
					}
					if (AppConfig.uricAcidReadings != fragment.buaRecords) {
						AppConfig.uricAcidReadings.clear();
					}
					// uricAcidReadings now refers to buaRecords, so clearing either list empties
					// both.
					AppConfig.uricAcidReadings = fragment.buaRecords;
				}else {
					// For a flag other than "1", only the AppConfig list is cleared; buaRecords is
					// emptied as well only when it is the same object.
					AppConfig.uricAcidReadings.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("error", e.toString());
			}
		}
		// Runs on every outcome, including "error" and parse failures, so the chart is rebuilt
		// from whatever the lists hold.
		fragment.addBuaChart();
	}

}
