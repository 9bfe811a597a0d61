/*
 * Loads one patient's physical-examination records over SOAP into a list view. onPreExecute shows
 * a progress dialog. doInBackground sends params[0] as arg0 to queryExaminationRecord on the
 * hospital-record service and leaves the reply, its fault string or "error" in checkType.
 * onPostExecute closes the dialog and, depending on the reply's flag, fills checkData and a new
 * ExamReportAdapter, shows a toast, or shows the tx_empty view. Each row combines server fields
 * with the fragment's own sex and age.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.adapter.ExamReportAdapter;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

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

/**
 * 功能描述：查询患者体检记录
 */
final class ExaminationRecordTask extends
		AsyncTask<String, Void, String> {

	final MyPatientCheckInfoFragment fragment;

	ExaminationRecordTask(MyPatientCheckInfoFragment fragment) {
		this.fragment = fragment;
	}

	 /*
     * doInBackground(Params... params)
          后台执行，比较耗时的操作都可以放在这里。注意这里不能直接操作UI。
          此方法在后台线程执行，完成任务的主要工作，通常需要较长的时间。。
      o  execute(Params... params)执行时必须的参数。可在doInBackground 方法进行调用使用。。
      o  此方法可以调用publishProgress方法更新实时的任务进度。后台计算结果通过return返回到 onPostExecute 方法。。
   */
	@Override
	protected String doInBackground(String... params) {
		SoapObject request = new SoapObject(AppConfig.hospitalRecordBaseUrl,
				"queryExaminationRecord");
		request.addProperty("arg0", params[0]);

		HttpTransportSE httpTransport = new HttpTransportSE(AppConfig.hospitalRecordUrl);
		httpTransport.debug = true;

		fragment.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		fragment.envelope.bodyOut = request;
		fragment.envelope.setOutputSoapObject(request);
		String URL = AppConfig.hospitalRecordBaseUrl + "queryExaminationRecord";

		try {
			httpTransport.call(URL, fragment.envelope);
			if (fragment.envelope.bodyIn != null) {
				if (fragment.envelope.bodyIn instanceof SoapFault) {
					fragment.checkType = ((SoapFault) fragment.envelope.bodyIn).faultstring;
				} else {
					SoapObject resultsRequestSOAP = (SoapObject) fragment.envelope.bodyIn;
					fragment.checkType = resultsRequestSOAP.getProperty(0).toString();
				}
			} else {
				// Only a null body sets "error" here. On IOException or XmlPullParserException
				// below, checkType keeps whatever value it held before, and that value is logged
				// and returned.
				fragment.checkType = "error";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		Log.i("体检列表", fragment.checkType);
		return fragment.checkType;
	}
	 /*
    onPostExecute(Result result)
      *相当于Handler 处理UI的方式，在这里面可以使用在doInBackground 得到的结果处理操作UI。

  此方法在主线程执行，任务执行的结果作为此方法的参数返回
    */
	@Override
	protected void onPostExecute(String result) {
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
		try {
			// Null and "error" show the havenotdata toast and return early, skipping the empty
			// view that the final else branch shows.
			if (result == null || "error".equals(result)) {
				fragment.showToast(fragment.getString(R.string.havenotdata));
				return;
			}
			JSONObject obj = new JSONObject(result.toString());
			String state = (String) obj.get("flag");
			if (state != null && "1".equals(state)) {
				// The array key here is "recordResult", not "result". A missing key, or a row
				// lacking any of the four string fields, throws JSONException, caught below, after
				// earlier rows are already in checkData.
				JSONArray list = (JSONArray) obj.get("recordResult");
				for (int i = 0; i < list.length(); i++) {
					JSONObject objPatient = (JSONObject) list.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("hospitalName", objPatient.getString("hospitalName"));
					map.put("firstTime", objPatient.getString("firstTime"));
					map.put("lastTime", objPatient.getString("lastTime"));
					map.put("shpUserName", objPatient.getString("shpUserName"));
					// sex and age come from the fragment, not the server, so every row in one run
					// carries the same two values.
					map.put("sex", fragment.sex);
					map.put("age", fragment.age);
					// checkData is not cleared in this method, so a repeated run appends to the
					// rows from earlier runs.
					fragment.checkData.add(map);
				}
				// A new adapter is built on each successful run, and setListViewHeight is called
				// only after it is attached.
				fragment.checkAdapter = new ExamReportAdapter(fragment.checkData, fragment.getActivity());// 传入相关参数
				fragment.checkListView.setAdapter(fragment.checkAdapter);
				fragment.setListViewHeight(fragment.checkListView);
			}else if (state != null && "0".equals(state)) {
				fragment.showToast(fragment.getString(R.string.encounters_fail));
			}else if (state != null && "2".equals(state)) {
				TextView emptyView=(TextView) fragment.rootView.findViewById(R.id.tx_empty);
				emptyView.setVisibility(View.VISIBLE);
				fragment.checkListView.setEmptyView(emptyView);
			}else {
				fragment.showToast(fragment.getString(R.string.havenotdata));
				TextView emptyView=(TextView) fragment.rootView.findViewById(R.id.tx_empty);
				emptyView.setVisibility(View.VISIBLE);
				fragment.checkListView.setEmptyView(emptyView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	 /*
     * onPreExecute （）
          主要做一些准备工作。。这个方法在主线程中执行，异步任务开始前的准备工作。
   */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The constructed Myprogress is not kept; only the dialog returned by the static
		// createDialog call is stored and shown.
		new Myprogress(fragment.getActivity());
		fragment.progressDialog = Myprogress.createDialog(fragment.getString(R.string.dialog_data_query));
		fragment.progressDialog.show();
	}

}
