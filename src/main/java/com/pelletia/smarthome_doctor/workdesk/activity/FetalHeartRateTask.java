/*
 * Fetches fetal heart rate history over SOAP, using the monitorBaseUrl2 namespace and the
 * monitorUrl endpoint, and feeds it to the activity's chart. doInBackground sends two parameters,
 * leaves the reply, fault text or "error" in activity.text and returns it. onPostExecute replaces
 * activity.dataList with a fresh list of readings, makes AppConfig.chartReadings that list, then
 * calls showChart on every path.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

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
 * 胎心历史记录
 *
 */
final class FetalHeartRateTask extends AsyncTask<Object, Object, Object> {
	/** 胎心 */
	final Monitoring_BloodFetal_PicList_Activity activity;

	private FetalHeartRateTask(Monitoring_BloodFetal_PicList_Activity activity) {
		this.activity = activity;
	}
	FetalHeartRateTask(Monitoring_BloodFetal_PicList_Activity act, byte b) {
		this(act);
	}
	@Override
	protected final Object doInBackground(Object... params) {
		SoapObject request = new SoapObject(AppConfig.monitorBaseUrl2, "queryFetalHeartRate");
		request.addProperty("arg0", params[0]);
		// params must hold at least two values, sent as arg0 and arg1.
		request.addProperty("arg1", params[1]);
		// 创建HttpTransportSE对象，通过HTTP请求的方式与WEBService通信
		HttpTransportSE se = new HttpTransportSE(AppConfig.monitorUrl);
		se.debug = true;
		// 使用SOAP1.0协议创建Envelop对象
		activity.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		activity.envelope.bodyOut = request;
		activity.envelope.setOutputSoapObject(request);// 设置请求对象
		String soapUrl = AppConfig.monitorBaseUrl2 + "queryFetalHeartRate";
		try {
			// Blocks until the reply is in envelope.bodyIn; IO and XML failures become "error".
			se.call(soapUrl, activity.envelope); // 调用WEBService.
			if (activity.envelope.bodyIn != null) {
				Object obj = activity.envelope.bodyIn;
				// A fault's text is returned like a reply and later fed to the JSON parser.
				if (obj instanceof SoapFault) {
					String fault = ((SoapFault) obj).faultstring;
					activity.text = fault;
				} else {
					SoapObject sob = (SoapObject) obj;
					String result = sob.getProperty(0).toString();
					activity.text = result;
				}
			} else {
				activity.text = "error";
			}
		} catch (IOException e) {
			e.printStackTrace();
			activity.text = "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			activity.text = "error";
		}
		return activity.text;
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
		// Only null or "error" shows the connection-failed toast; other text is parsed as JSON.
		if (result != null && !"error".equals(result)) {
			try {
				JSONObject jobj = new JSONObject(result.toString());
				String flag = (String) jobj.get("flag");
				if ("1".equals(flag)) { // 请求成功
					// A new list is built instead of clearing the old one, so the list
					// AppConfig.chartReadings held before is the one cleared below.
					activity.dataList = new ArrayList<PatientVitals>();
					// The reply's result must be a JSON array; each item needs fetal and
					// monitorTime.
					JSONArray jar = (JSONArray) jobj.get("result");
					for (int i = 0; i < jar.length(); i++) {
						JSONObject job = (JSONObject) jar.get(i);
						PatientVitals p = new PatientVitals();
						// The fetal string is parsed as the reading into setHeight and the trimmed
						// time into setBloodType; {"fetal":"140","monitorTime":" 10:00 "} gives
						// 140.0 and "10:00". A bad value throws before chartReadings is
						// reassigned.
						p.setHeight(Float.parseFloat((String) job.get("fetal")));
						p.setBloodType(job.get("monitorTime").toString().trim());
						activity.dataList.add(p);
					}
					// dataList was just created, so the previous shared list is always a different
					// object here and is cleared.
					if (AppConfig.chartReadings != activity.dataList) {
						AppConfig.chartReadings.clear();
					}
					AppConfig.chartReadings = activity.dataList; 
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("error", e.toString());
			}
		} else {
			activity.showToast(activity.getString(R.string.service_connor_failed));
		}
		// Runs on success, failure and parse errors alike, drawing whatever dataList holds.
		activity.showChart();
	}
}
