/*
 * Fetches one patient's blood-pressure history over SOAP and turns it into chart data.
 * doInBackground sends params[0] as arg0 to queryHistoryBloodPressure and returns the reply's
 * first property, its fault string or "error". On the way it writes that result and the envelope
 * into the fragment's shared pendingId and envelope fields. onPostExecute dismisses the fragment's
 * progress dialog, parses the string as JSON and appends one PatientVitals per row to bpRecords.
 * It then makes AppConfig.chartReadings that list and always calls addBpChart, even after a
 * failure.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.R;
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
 * 功能描述：查询患者血压测量历史
 * 
 */
final class BloodPressureHistoryTask extends
AsyncTask<Object, String, Object> {

	final MyPatientMeasureDataFragment fragment;

	BloodPressureHistoryTask(MyPatientMeasureDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object... params) {

		SoapObject request = new SoapObject(AppConfig.monitorBaseUrl,
				"queryHistoryBloodPressure");
		request.addProperty("arg0", params[0]);

		HttpTransportSE httpTransport = new HttpTransportSE(AppConfig.monitorInfoUrl);
		httpTransport.debug = true;

		fragment.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		fragment.envelope.bodyOut = request;
		fragment.envelope.setOutputSoapObject(request);
		String URL = AppConfig.monitorBaseUrl + "queryHistoryBloodPressure";
		try {
			// The SOAP action is the namespace joined with the method name, while the endpoint the
			// request goes to is monitorInfoUrl.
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
		// The dialog is dismissed before any parsing, so it closes on every outcome, including the
		// error and parse-failure paths.
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
		if (result != null && !"error".equals(result)) {
			try {
				JSONObject obj = new JSONObject(result.toString());
				String state = (String) obj.get("flag");
				if ("1".equals(state)) {
					// Unlike the blood-fat task, nothing clears bpRecords or chartReadings before
					// this loop, so rows are appended after whatever bpRecords already holds.
					JSONArray RJSONArray = (JSONArray) obj.get("result");
					for (int i = 0; i < RJSONArray.length(); i++) {
						JSONObject objPatient = (JSONObject) RJSONArray.get(i);
						PatientVitals data = new PatientVitals();
						// Each of systolic, diastolic and pulse must be a JSON string holding a
						// number, so "120" becomes 120.0f. Anything else throws and is caught
						// below, leaving earlier rows in bpRecords and skipping the reassignment
						// of chartReadings.
						data.setHeight(Float.parseFloat((String) objPatient
								.get("systolic")));// 收缩压
						data.setWeight(Float.parseFloat((String) objPatient
								.get("diastolic")));// 舒张压
						data.setTemperature(Float.parseFloat((String) objPatient
								.get("pulse")));// 脉率
						data.setBloodType(objPatient.get("monitorTime")
								.toString().trim());
						fragment.bpRecords.add(data);
					}
					if (AppConfig.chartReadings != fragment.bpRecords) {
						AppConfig.chartReadings.clear();
					}
					// chartReadings now refers to bpRecords itself, so later clears of either list
					// affect both.
					AppConfig.chartReadings = fragment.bpRecords;
				} else {
					AppConfig.chartReadings.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("error", e.toString());
			}
		} else {
			// Only null or "error" reaches this toast. A flag other than "1" clears chartReadings
			// without a message.
			MyPatientMeasureDataFragment.showToast(fragment, fragment.getString(R.string.havenotdata));
		}
		fragment.addBpChart();
	}

}
