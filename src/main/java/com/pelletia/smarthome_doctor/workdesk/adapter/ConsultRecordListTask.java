/*
 * Fetches the phone-consultation recording list for one identifier from the doctor-patient SOAP
 * service and fills the adapter's recording list view. The worker-thread step sends the first
 * argument as arg0 and returns the first property of the reply, or "error" when the body is
 * missing or I/O or XML parsing fails. The result is also stored in the adapter's shared result
 * field. On the UI thread the reply is parsed as JSON with a "flag" and a "result"; flag "1" turns
 * each record into a map and shows the list, while "0", "2", "error" and parse failures show a
 * message. Every handled branch hides the progress bar.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import com.pelletia.smarthome_doctor.util.AppConfig;

/**
 * 调用权限患者查询电话咨询录音列表，调用WebService方法queryPhoneConsultRecordList
 * 
 *
 */
final class ConsultRecordListTask extends AsyncTask {
	private ConsultRecordListTask(WorkDesk_Detail_ListAdapter workDesk_Detail_ListAdapter) {
		this.adapter = workDesk_Detail_ListAdapter;
	}

	/**
	 * This constructor only delegates to the private one; the byte argument plays no part in
	 * building the task.
	 */
	ConsultRecordListTask(WorkDesk_Detail_ListAdapter workDesk_Detail_ListAdapter, byte b) {
		this(workDesk_Detail_ListAdapter);
	}

	final WorkDesk_Detail_ListAdapter adapter;

	/**
	 * 调用的是电话咨询录音列表queryPhoneConsultRecordList接口
	 */
	private String queryConsultRecords(String... params) {
		// 创建SoapObject对象，命名空间，方法名称
		SoapObject request = new SoapObject(
				AppConfig.doctorPatientListBaseUrl,
				"queryPhoneConsultRecordList");
		// 添加参数
		request.addProperty("arg0", params[0]);

		HttpTransportSE ht2 = new HttpTransportSE(
				AppConfig.doctorPatientListUrl);
		ht2.debug = true;
		// 创建SoapSerializationEnvelope对象，并设置版本号，不同的版本在这里是不同的
		adapter.envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		// 将请求封装至SoapSerializationEnvelope对象中
		adapter.envelope.bodyOut = request;
		adapter.envelope.setOutputSoapObject(request);
		// 定义soapAction
		String soapAction = AppConfig.doctorPatientListBaseUrl
				+ "queryPhoneConsultRecordList";
		try {
			// The blocking call runs on the worker thread; the adapter's envelope field is
			// replaced for every request.
			ht2.call(soapAction, adapter.envelope);

			if (adapter.envelope.bodyIn != null) {
				if (adapter.envelope.bodyIn instanceof SoapFault) {
					// A fault string is passed on as the result, so it reaches onPostExecute,
					// fails JSON parsing, and ends in the network message.
					adapter.result = ((SoapFault) adapter.envelope.bodyIn).faultstring;
				} else {
					SoapObject resultSO = (SoapObject) adapter.envelope.bodyIn;
					adapter.result = resultSO.getProperty(0).toString();
				}
			} else {
				adapter.result = "error";
			}

		} catch (IOException e) {
			e.printStackTrace();
			adapter.result = "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			adapter.result = "error";
		}
		return adapter.result;

	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The arguments are copied into a String[]. Only the first value is sent, as arg0.
		return queryConsultRecords(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	/**
	 * flag：0网络不佳1成功2暂无录音文件
	 */
	@Override
	protected final void onPostExecute(Object response) {
		if (response != null && !response.toString().equals("error")) {
			// 返回的信息,包含flag和result
		
			try {
				// The reply is expected in a shape like {"flag":"1","result":"[...]"}. A missing
				// "flag" key throws JSONException and lands in the catch block below.
				JSONObject object = new JSONObject(response+"");
				// 获取flag信息
				String flag = object.getString("flag");
	
				if (flag != null && "1".equals(flag)) {
					// The "result" value is read back as a string and then parsed again as an
					// array.
					JSONArray array = new JSONArray(
							// 获取result信息
							object.getString("result"));
					for (int i = 0; i < array.length(); i++) {
						// Each element must be an object with record, time and size keys; a
						// missing key throws and ends in the catch block. Maps added before that
						// point stay in the list.
						JSONObject everyRecord = (JSONObject) array.get(i);
						Map<String, String> map = new HashMap<String, String>();
			
						map.put("record", everyRecord.getString("record"));
						map.put("time", everyRecord.getString("time"));
						map.put("size", everyRecord.getString("size"));
						// Only the first record starts out selected. For example, three records
						// get "01", "00", "00".
						if (i == 0) {
							map.put("isSelected", "01");
						} else {
							map.put("isSelected", "00");
						}
						// Maps are appended to the adapter's existing list; this task does not
						// clear it first.
						adapter.recordInfos.add(map);
					}
		
					// 有获取到的记录，显示查询结果listview
					adapter.liv_playrecord.setVisibility(View.VISIBLE);
					// A new RecordListAdapter is built over the shared recordInfos list after all
					// records have been added.
					adapter.recordAdapter = new RecordListAdapter(adapter.recordInfos,
							adapter.mContext);
					adapter.liv_playrecord.setAdapter(adapter.recordAdapter);
					// 隐藏进度条
					adapter.pro_queryrecordlist.setVisibility(View.GONE);
		
				} else if (flag != null && "0".equals(flag)) {
					// 目前网络不佳，请稍后重试！
					adapter.tev_tishi_recorddialog.setText("目前网络不佳，请稍后重试。");
					// A flag other than "0", "1" or "2" matches no branch, so the progress bar
					// stays visible and no message is shown.
					adapter.tev_tishi_recorddialog.setVisibility(View.VISIBLE);
					// 隐藏进度条
					adapter.pro_queryrecordlist.setVisibility(View.GONE);
				} else if (flag != null && "2".equals(flag)) {
					// 暂无录音记录;
					adapter.tev_tishi_recorddialog.setText("暂无录音文件，请稍后重试。");
					adapter.tev_tishi_recorddialog.setVisibility(View.VISIBLE);
					// 隐藏进度条
					adapter.pro_queryrecordlist.setVisibility(View.GONE);
		
				}
			} catch (JSONException e) {
				// 目前网络不佳，请稍后重试！
				adapter.tev_tishi_recorddialog.setText("目前网络不佳，请稍后重试。");
				adapter.tev_tishi_recorddialog.setVisibility(View.VISIBLE);
				// 隐藏进度条
				adapter.pro_queryrecordlist.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			// 目前网络不佳，请稍后重试！
			adapter.tev_tishi_recorddialog.setText("目前网络不佳，请稍后重试。");
			adapter.tev_tishi_recorddialog.setVisibility(View.VISIBLE);
			// 隐藏进度条
			adapter.pro_queryrecordlist.setVisibility(View.GONE);
		}
		
	

	}
}
