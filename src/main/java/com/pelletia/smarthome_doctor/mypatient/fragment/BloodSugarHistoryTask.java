/*
 * Fetches one patient's blood-sugar history over SOAP and splits it into three chart lists.
 * doInBackground sends params[0] as arg0 to queryHistoryBloodSugar and returns the reply's first
 * property, its fault string or "error", through the fragment's shared envelope and pendingId
 * fields. onPostExecute dismisses the progress dialog and parses the JSON. It refills bsRecords,
 * bsBeforeRecords and bsAfterRecords from the result object's "empty", "before" and "after" arrays
 * and makes the matching AppConfig lists those same objects. It always ends with addBsCharts.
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
 * 功能描述：查询患者血糖历史
 * 
 */
final class BloodSugarHistoryTask extends
AsyncTask<Object, String, Object> {

	final MyPatientMeasureDataFragment fragment;

	BloodSugarHistoryTask(MyPatientMeasureDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object... params) {

		SoapObject request = new SoapObject(AppConfig.monitorBaseUrl,
				"queryHistoryBloodSugar");
		request.addProperty("arg0", params[0]);

		HttpTransportSE httpTransport = new HttpTransportSE(AppConfig.monitorInfoUrl);
		httpTransport.debug = true;

		fragment.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		fragment.envelope.bodyOut = request;
		fragment.envelope.setOutputSoapObject(request);
		String URL = AppConfig.monitorBaseUrl + "queryHistoryBloodSugar";
		try {
			httpTransport.call(URL, fragment.envelope);
			// A null bodyIn gets the same "error" marker as a transport failure, so onPostExecute
			// treats both alike and skips parsing.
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
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
		if (result != null && !"error".equals(result)) {
			try {
				JSONObject obj = new JSONObject(result.toString());
				String state = (String) obj.get("flag");
				if ("1".equals(state)) {

					// All three fragment lists are cleared before any array is read, so a reply
					// missing a key still leaves them empty. Any AppConfig list that already
					// aliases one of them is emptied as well.
					fragment.bsRecords.clear();
					fragment.bsBeforeRecords.clear();
					fragment.bsAfterRecords.clear();

					// Here "result" must be an object holding three arrays, for example
					// {"after":[],"before":[],"empty":[...]}, not an array as in the other history
					// tasks. A wrong type throws ClassCastException, which is caught below.
					JSONObject RJSONObject = (JSONObject) obj.get("result");

					JSONArray RJSONArray_after = (JSONArray) RJSONObject.get("after");
					JSONArray RJSONArray_before = (JSONArray) RJSONObject.get("before");
					// All three arrays are fetched before any loop runs, so a missing key throws
					// JSONException before any row is added.
					JSONArray RJSONArray_empty = (JSONArray) RJSONObject.get("empty");

					for (int i = 0; i < RJSONArray_empty.length(); i++) {
						JSONObject objPatient = (JSONObject) RJSONArray_empty.get(i);
						PatientVitals data = new PatientVitals();
						// Each "sugar" value must be a numeric string, so "6.1" becomes 6.1f. A
						// bad value aborts the rest of the parsing, so later groups keep their
						// cleared state and their AppConfig lists are not reassigned.
						data.setHeight(Float.parseFloat((String) objPatient
								.get("sugar")));
						data.setBloodType(objPatient.get("monitorTime")
								.toString().trim());
						fragment.bsRecords.add(data);
					}
					if (AppConfig.fastingSugarReadings != fragment.bsRecords) {
						AppConfig.fastingSugarReadings.clear();
					}
					// "empty" rows go to fastingSugarReadings, "before" rows to
					// beforeMealSugarReadings, and "after" rows to afterMealSugarReadings. Each
					// AppConfig list becomes the same object as its fragment list.
					AppConfig.fastingSugarReadings = fragment.bsRecords;

					for (int i = 0; i < RJSONArray_before.length(); i++) {
						JSONObject objPatient = (JSONObject) RJSONArray_before.get(i);
						PatientVitals data = new PatientVitals();
						data.setHeight(Float.parseFloat((String) objPatient
								.get("sugar")));
						data.setBloodType(objPatient.get("monitorTime")
								.toString().trim());
						fragment.bsBeforeRecords.add(data);
					}
					if (AppConfig.beforeMealSugarReadings != fragment.bsBeforeRecords) {
						AppConfig.beforeMealSugarReadings.clear();
					}
					AppConfig.beforeMealSugarReadings = fragment.bsBeforeRecords;

					for (int i = 0; i < RJSONArray_after.length(); i++) {
						JSONObject objPatient = (JSONObject) RJSONArray_after.get(i);
						PatientVitals data = new PatientVitals();
						data.setHeight(Float.parseFloat((String) objPatient
								.get("sugar")));
						data.setBloodType(objPatient.get("monitorTime")
								.toString().trim());
						fragment.bsAfterRecords.add(data);
					}
					if (AppConfig.afterMealSugarReadings != fragment.bsAfterRecords) {
						AppConfig.afterMealSugarReadings.clear();
					}
					AppConfig.afterMealSugarReadings = fragment.bsAfterRecords;
				} else {
					// For a flag other than "1", all three AppConfig lists are emptied, but the
					// fragment lists are touched only where they are the same objects.
					AppConfig.afterMealSugarReadings.clear();
					AppConfig.fastingSugarReadings.clear();
					AppConfig.beforeMealSugarReadings.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("error", e.toString());
			}
		}
		fragment.addBsCharts();
	}
}
