/*
 * Loads one physical-examination detail from the hospital-record SOAP service and shows it as an
 * indicator list and an item list on MyPatientCheckDetailActivity. It follows the same flow as
 * AdmitDetailTask: a progress dialog in onPreExecute, requestCheckDetail in the background, then
 * JSON parsing and adapter binding in onPostExecute. The envelope, the raw result (extraText), the
 * dialog and the lists are all fields of the activity.
 */
package com.pelletia.smarthome_doctor.mypatient.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.adapter.ExamItemAdapter;
import com.pelletia.smarthome_doctor.mypatient.adapter.LabResultAdapter;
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
 * 体检详情
 */
final class CheckDetailTask extends AsyncTask {

	final MyPatientCheckDetailActivity activity;

	private CheckDetailTask(MyPatientCheckDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	CheckDetailTask(MyPatientCheckDetailActivity activity, byte unused) {
		this(activity);
	}

	/**
	 * 调用webservice，获取数据
	 */
	private String requestCheckDetail(final String... params) {
		// queryExaminationDetial takes three arguments, arg0 to arg2, filled from params[0] to
		// params[2], so params must hold at least three strings.
		SoapObject request = new SoapObject(AppConfig.hospitalRecordBaseUrl,
				"queryExaminationDetial");
		request.addProperty("arg0", params[0]);
		request.addProperty("arg1", params[1]);
		request.addProperty("arg2", params[2]);

		HttpTransportSE transport = new HttpTransportSE(
				AppConfig.hospitalRecordUrl);
		transport.debug = true;
		activity.soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		activity.soapEnvelope.bodyOut = request;
		activity.soapEnvelope.setOutputSoapObject(request);
		String soapAction = new StringBuilder(
				String.valueOf(AppConfig.hospitalRecordBaseUrl)).append(
				"queryExaminationDetial").toString();
		try {
			// As in AdmitDetailTask, the fault text, the first body property or "error" ends up in
			// extraText and is returned.
			transport.call(soapAction, activity.soapEnvelope);// 调用
			if (activity.soapEnvelope.bodyIn != null) {
				if ((activity.soapEnvelope.bodyIn instanceof SoapFault)) {
					activity.extraText = ((SoapFault) activity.soapEnvelope.bodyIn).faultstring;
				} else {
					SoapObject sting = (SoapObject) activity.soapEnvelope.bodyIn;
					activity.extraText = sting.getProperty(0).toString();

				}
			} else {
				activity.extraText = "error";
			}
		} catch (IOException e) {
			e.printStackTrace();
			activity.extraText = "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			activity.extraText = "error";
		}
		Log.i("体检详情", activity.extraText);
		return activity.extraText;
	}

	// 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object objectResult) {
		String result = (String) objectResult;
		// 界面取消进度条
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		try {
			
			if (result==null || "error".equals(result)) {
				activity.showToast(activity.getString(R.string.tishi_requestFail3));
			}else{
				JSONObject ObjResult = new JSONObject(result);
		    	// Unlike the visit and in-hospital responses, sections "01" and "02" sit at the
		    	// top level next to "flag", with no recordResult wrapper and no "null" or empty
		    	// check. Both must therefore be present and parse as arrays, or a JSONException
		    	// ends parsing.
		    	String flag = ObjResult.getString("flag");
		    	
		    	if(flag!=null && "1".equals(flag)){//成功
					String result01 = ObjResult.getString("01");
					// "01" is an array of groups. Each group is re-parsed from its text, so it may
					// be an array or a string holding one, and the same holds for each item
					// object. All groups are flattened in order into summaryItems, so [[a,b],[c]]
					// gives rows a, b, c.
					JSONArray result01js = new JSONArray(result01);
					for (int i = 0; i < result01js.length(); i++) {
						String zhzsArray = result01js.get(i).toString();
						JSONArray zhzsJs = new JSONArray(zhzsArray);
						// 数据
						for (int j = 0; j < zhzsJs.length(); j++) {
							// 获取数组中的对象
							String dateObject2 = zhzsJs.get(j).toString();
							JSONObject dataOb2 = new JSONObject(
									dateObject2);
							Map<String, Object> dataMap = new HashMap<String, Object>();
							// The lower-case service keys are renamed to the camel-case keys that
							// AdmitDetailTask uses for its exam rows, which are also given to
							// LabResultAdapter.
							dataMap.put("itemCName",
									dataOb2.getString("itemcname"));
							dataMap.put("itemEname",
									dataOb2.getString("itemename"));
							dataMap.put("itemValue",
									dataOb2.getString("itemvalue"));
							dataMap.put("itemRange",
									dataOb2.getString("itemrange"));
							dataMap.put("itemunit",
									dataOb2.getString("itemunit"));
							activity.summaryItems.add(dataMap);
						}
					}
					
					// Because "01" is handled first, a failure while reading "02" leaves
					// summaryItems filled but skips all of the adapter binding below.
					String result02 = ObjResult.getString("02");
					JSONArray result02js = new JSONArray(result02);
					Log.i("02",result02+"");
					for (int i = 0; i < result02js.length(); i++) {
						JSONObject detailObj = (JSONObject) result02js
								.get(i);
						Map<String, Object> dataMap = new HashMap<String, Object>();
						dataMap.put("xmmc", detailObj.getString("xmmc"));
						dataMap.put("jcjl", detailObj.getString("jcjl"));
						dataMap.put("jcsj", detailObj.getString("jcsj"));
						activity.detailItems.add(dataMap);
					}
					// 指标信息
					if (activity.summaryItems != null && activity.summaryItems.size() > 0) {
						LabResultAdapter allergyInfoAdapter = new LabResultAdapter(
								activity.summaryItems, activity);
						activity.summaryListView.setAdapter(allergyInfoAdapter);
						activity.setListViewHeight(activity.summaryListView);
					} else {
						activity.summaryLayout.setVisibility(View.GONE);
					}
					if (activity.detailItems != null && activity.detailItems.size() > 0) {
						ExamItemAdapter allergyInfoAdapter = new ExamItemAdapter(
								activity.detailItems, activity);
						activity.detailListView.setAdapter(allergyInfoAdapter);
						activity.setListViewHeight(activity.detailListView);
					} else {
						activity.detailLayout.setVisibility(View.GONE);
					}
		    	}else if(flag!=null && "0".equals(flag)){//没记录/无权限
		    		activity.showToast(activity.getString(R.string.tishi_norecord));
		    	}else if(flag!=null && "2".equals(flag)){
		    		activity.showToast(activity.getString(R.string.tishi_norecord));
		    	}else{//查询失败
		    		activity.showToast(activity.getString(R.string.tishi_requestFail3));
		    	}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 界面取消进度条
		activity.loadingDialog.dismiss();
	}

	// 在doInBackground执行之前，被UI 线程调用
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// 开启进度条
		new Myprogress(activity);
		activity.loadingDialog = Myprogress
				.createDialog(activity.getString(R.string.myprogress_onPre));
		activity.loadingDialog.show();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast requires params to be an explicit String[], as described for AdmitDetailTask.
		return requestCheckDetail((String[]) params);
	}

}
