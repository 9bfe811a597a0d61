/*
 * Fetches a patient's blood sugar history over SOAP and splits it into three chart series.
 * doInBackground sends params[0] as arg0 and leaves the reply text, a fault string or "error" in
 * activity.remark, which it also returns. onPostExecute parses the "empty", "before" and "after"
 * arrays of the reply's "result" object into the activity's dataList, beforeList and afterList,
 * and makes AppConfig's fasting, before-meal and after-meal lists the same objects. initCharts
 * runs on every path, including a failed call or a parse error.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.AppConfig;

/**
 * 血糖历史记录
 *
 */
final class BloodSugarHistoryTask extends AsyncTask<Object, Object, Object> {
	/** BLOODSUGAR */
	final Monitoring_BloodSuager_PicList_Activity activity;

	private BloodSugarHistoryTask(Monitoring_BloodSuager_PicList_Activity activity) {
		this.activity = activity;
	}
	BloodSugarHistoryTask(Monitoring_BloodSuager_PicList_Activity act, byte b) {
		this(act);
	}
	@Override
	protected final Object doInBackground(Object... params) {
		SoapObject request = new SoapObject(AppConfig.monitorBaseUrl, "queryHistoryBloodSugar");
		// At least one parameter is required; params[0] is sent as arg0.
		request.addProperty("arg0", params[0]);
		// 创建HttpTransportSE对象，通过HTTP请求的方式与WEBService通信
		HttpTransportSE se = new HttpTransportSE(AppConfig.monitorInfoUrl);
		se.debug = true;
		// 使用SOAP1.0协议创建Envelop对象
		activity.soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		activity.soapEnvelope.bodyOut = request;
		activity.soapEnvelope.setOutputSoapObject(request);// 设置请求对象
		String soapUrl = AppConfig.monitorBaseUrl + "queryHistoryBloodSugar";
		try {
			// Blocks until the reply is in soapEnvelope.bodyIn; IO and XML failures are turned
			// into "error" below.
			se.call(soapUrl, activity.soapEnvelope); // 调用WEBService.
			if (activity.soapEnvelope.bodyIn != null) {
				Object obj = activity.soapEnvelope.bodyIn;
				// A fault's text becomes the result and reaches the JSON parser in onPostExecute
				// like a normal reply.
				if (obj instanceof SoapFault) {
					String fault = ((SoapFault) obj).faultstring;
					activity.remark = fault;
				} else {
					SoapObject sob = (SoapObject) obj;
					String result = sob.getProperty(0).toString();
					activity.remark = result;
				}
			} else {
				activity.remark = "error";
			}
		} catch (IOException e) {
			e.printStackTrace();
			activity.remark = "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			activity.remark = "error";
		}
		return activity.remark;
	}
	@Override
	protected final void onCancelled(Object result) {
		super.onCancelled(result);
	}
	@Override
	protected final void onPostExecute(Object result) {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// A null result or "error" shows the connection-failed toast; every other text is parsed
		// as JSON.
		if (result != null && !"error".equals(result)) {
			try {
				JSONObject jobj = new JSONObject(result.toString());
				String flag = (String) jobj.get("flag");
				if ("1".equals(flag)) { // 请求成功
					activity.dataList.clear();
					// All three lists are cleared before any parsing, so a failure part way leaves
					// the later lists empty rather than holding the previous reply.
					activity.beforeList.clear();
					activity.afterList.clear();
					
					// result must be an object holding all three keys; a missing key makes get
					// throw before any list is filled.
					JSONObject resultObject = (JSONObject) jobj.get("result"); 
					JSONArray afterJSONArray = (JSONArray) resultObject.get("after");
					JSONArray beforeJSONArray = (JSONArray) resultObject.get("before");
					JSONArray emptyJSONArray = (JSONArray) resultObject.get("empty");
					
					for (int i = 0; i < emptyJSONArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) emptyJSONArray.get(i);
						PatientVitals patientVitals = new PatientVitals();
						
						// The sugar string is the reading, kept with setHeight, and the trimmed
						// monitorTime is kept with setBloodType; {"sugar":"5.6","monitorTime":"
						// 07:00 "} gives 5.6 and "07:00".
						patientVitals.setHeight(Float.parseFloat((String) jsonObject.get("sugar")));
						patientVitals.setBloodType(jsonObject.get("monitorTime").toString().trim());
						activity.dataList.add(patientVitals);
					}   
					
					// Cleared only when it is another object; after an earlier successful run it
					// is already dataList and was cleared above.
					if (AppConfig.fastingSugarReadings != activity.dataList) {
						AppConfig.fastingSugarReadings.clear();
					}
					// Each AppConfig list ends up the same object as its activity list: fasting
					// for empty, before-meal for before, after-meal for after.
					AppConfig.fastingSugarReadings = activity.dataList; 
					
					// The before-meal series is filled only after the fasting list is published,
					// so an error from here on leaves AppConfig.fastingSugarReadings already
					// updated.
					for (int i = 0; i < beforeJSONArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) beforeJSONArray.get(i);
						PatientVitals patientVitals = new PatientVitals();
						
						patientVitals.setHeight(Float.parseFloat((String) jsonObject.get("sugar")));
						patientVitals.setBloodType(jsonObject.get("monitorTime").toString().trim());
						activity.beforeList.add(patientVitals);
					}   
					
					if (AppConfig.beforeMealSugarReadings != activity.beforeList) {
						AppConfig.beforeMealSugarReadings.clear();
					}
					AppConfig.beforeMealSugarReadings = activity.beforeList; 
					
					// Same parsing for after-meal readings; a bad item here leaves the fasting and
					// before-meal lists published and afterList partly filled.
					for (int i = 0; i < afterJSONArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) afterJSONArray.get(i);
						PatientVitals patientVitals = new PatientVitals();
						
						patientVitals.setHeight(Float.parseFloat((String) jsonObject.get("sugar")));
						patientVitals.setBloodType(jsonObject.get("monitorTime").toString().trim());
						activity.afterList.add(patientVitals);
					}    
					
					if (AppConfig.afterMealSugarReadings != activity.afterList) {
						AppConfig.afterMealSugarReadings.clear();
					}
					AppConfig.afterMealSugarReadings = activity.afterList; 
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("error", e.toString());
			}
		} else {
			activity.showToast(activity.getString(R.string.service_connor_failed));
		}
		// Runs after success, failure or a parse error, so the charts are drawn from whatever the
		// lists hold.
		activity.initCharts();
	}
	@Override
	protected final void onPreExecute() {
		activity.progressDialog.show();
		super.onPreExecute();
	}
}
