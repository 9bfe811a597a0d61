/*
 * Fetches a patient's blood fat history through a SOAP call on a background thread and loads it
 * into the chart activity. doInBackground sends params[0] as arg0, stores the reply text, a SOAP
 * fault string or the sentinel "error" in activity.serviceId, and returns it. onPostExecute
 * dismisses the progress dialog, parses the JSON reply into PatientVitals and makes
 * AppConfig.chartReadings the same list as activity.dataList, then calls showChart on every path.
 * The activity's progressDialog must be set before execute, since onPreExecute shows it directly.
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
 * 血脂历史记录
 *
 */
final class BloodFatHistoryTask extends AsyncTask<Object, Object, Object> {
	/** 血脂 */
	final Monitoring_BloodFat_PicList_Activity activity;

	private BloodFatHistoryTask(Monitoring_BloodFat_PicList_Activity activity) {
		this.activity = activity;
	}
	BloodFatHistoryTask(Monitoring_BloodFat_PicList_Activity act, byte b) {
		this(act);
	}
	@Override
	protected final Object doInBackground(Object... params) {
		SoapObject request = new SoapObject(AppConfig.monitorBaseUrl, "queryHistoryBloodFat");
		// At least one parameter is required; params[0] becomes the request's only property, arg0.
		request.addProperty("arg0", params[0]);
		// 创建HttpTransportSE对象，通过HTTP请求的方式与WEBService通信
		HttpTransportSE se = new HttpTransportSE(AppConfig.monitorInfoUrl);
		se.debug = true;
		// 使用SOAP1.0协议创建Envelop对象
		activity.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		activity.envelope.bodyOut = request;
		activity.envelope.setOutputSoapObject(request);// 设置请求对象
		String soapUrl = AppConfig.monitorBaseUrl + "queryHistoryMonitorItem";
		try {
			// Blocks this background thread until the reply is read into envelope.bodyIn;
			// transport and XML failures land in the catches below and become "error".
			se.call(soapUrl, activity.envelope); // 调用WEBService.
			if (activity.envelope.bodyIn != null) {
				Object obj = activity.envelope.bodyIn;
				// A fault's text is passed on as the result, so onPostExecute tries to parse it as
				// JSON; unless it is JSON, the parse throws and is only logged.
				if (obj instanceof SoapFault) {
					String fault = ((SoapFault) obj).faultstring;
					activity.serviceId = fault;
				} else {
					SoapObject sob = (SoapObject) obj;
					// The first property of the response body holds the JSON reply text.
					String result = sob.getProperty(0).toString();
					activity.serviceId = result;
				}
			} else {
				activity.serviceId = "error";
			}
		} catch (IOException e) {
			e.printStackTrace();
			activity.serviceId = "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			activity.serviceId = "error";
		}
		return activity.serviceId;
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
		// Only a null result or the "error" sentinel shows the connection-failed toast; any other
		// text goes to the JSON parser.
		if (result != null && !"error".equals(result)) {
			try {
				JSONObject jobj = new JSONObject(result.toString());
				String flag = (String) jobj.get("flag");
				// Any flag other than "1" leaves dataList and chartReadings as they were, and
				// showChart still runs with the old data.
				if ("1".equals(flag)) { // 请求成功
					activity.dataList.clear();
					JSONArray jar = (JSONArray) jobj.get("result");
					for (int i = 0; i < jar.length(); i++) {
						JSONObject job = (JSONObject) jar.get(i);
						PatientVitals p = new PatientVitals();
						// The fat string is parsed as the reading and kept with setHeight, the
						// trimmed monitorTime with setBloodType; {"fat":"4.5","monitorTime":"
						// 08:30 "} gives 4.5 and "08:30". A non-numeric fat throws, leaving
						// dataList with only the items added before it.
						p.setHeight(Float.parseFloat((String) job.get("fat")));
						p.setBloodType(job.get("monitorTime").toString().trim());
						activity.dataList.add(p);
					}
					// The old shared list is cleared only when it is a different object; after an
					// earlier run of this task both already refer to dataList, cleared above.
					if (AppConfig.chartReadings != activity.dataList) {
						AppConfig.chartReadings.clear();
					}
					// AppConfig.chartReadings is also set by the fetal heart rate task, and the one
					// finishing last wins. Afterwards it is the same object as dataList.
					AppConfig.chartReadings = activity.dataList; 
				}
			} catch (Exception e) {
				// Parse and cast failures are logged and swallowed, so the chart is still drawn
				// below.
				e.printStackTrace();
				Log.e("error", e.toString());
			}
		} else {
			activity.showToast(activity.getString(R.string.service_connor_failed));
		}
		activity.showChart();
	}
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.show();
	}
}
