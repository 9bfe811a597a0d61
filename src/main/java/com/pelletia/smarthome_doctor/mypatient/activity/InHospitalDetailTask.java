/*
 * Loads one hospital stay's detail from the hospital-record SOAP service and shows up to four
 * lists on MyPatientInHospitalActivity. onPreExecute opens the progress dialog, doInBackground
 * runs requestInHospitalDetail with the String[] params, and onPostExecute parses the JSON and
 * binds the adapters. The envelope, the raw result (unusedText), the dialog and the lists are
 * fields of the activity, shared across these callbacks in that order.
 */
package com.pelletia.smarthome_doctor.mypatient.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.adapter.DiagnosisAdapter;
import com.pelletia.smarthome_doctor.mypatient.adapter.ExamItemAdapter;
import com.pelletia.smarthome_doctor.mypatient.adapter.LabResultAdapter;
import com.pelletia.smarthome_doctor.mypatient.adapter.PatientRecordAdapter2;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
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
 * 住院详情
 * 
 */
final class InHospitalDetailTask extends AsyncTask {

	final MyPatientInHospitalActivity activity;

	
	private InHospitalDetailTask(MyPatientInHospitalActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	InHospitalDetailTask(MyPatientInHospitalActivity activity, byte unused) {
		this(activity);
	}

	/**
	 * 调用webservice，获取数据
	 */
	private String requestInHospitalDetail(final String... params) {
		// Calls queryInHospitalDetial with params[0] as arg0, so params must hold at least one
		// string.
		SoapObject request = new SoapObject(AppConfig.hospitalRecordBaseUrl,
				"queryInHospitalDetial");
		request.addProperty("arg0", params[0]);

		HttpTransportSE transport = new HttpTransportSE(
				AppConfig.hospitalRecordUrl);
		transport.debug = true;
		activity.soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		activity.soapEnvelope.bodyOut = request;
		activity.soapEnvelope.setOutputSoapObject(request);
		String soapAction = new StringBuilder(
				String.valueOf(AppConfig.hospitalRecordBaseUrl)).append(
				"queryInHospitalDetial").toString();
		try {
			// The fault text or the first body property is stored in unusedText, and a missing
			// body stores "error".
			transport.call(soapAction, activity.soapEnvelope);// 调用
			if (activity.soapEnvelope.bodyIn != null) {
				if ((activity.soapEnvelope.bodyIn instanceof SoapFault)) {
					activity.unusedText = ((SoapFault) activity.soapEnvelope.bodyIn).faultstring;
				} else {
					SoapObject sting = (SoapObject) activity.soapEnvelope.bodyIn;
					activity.unusedText = sting.getProperty(0).toString();

				}
			} else {
				activity.unusedText = "error";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		Log.i("住院", activity.unusedText);
		return activity.unusedText;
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
			
			if (result == null || "error".equals(result)) {
				activity.showToast( activity.getString(R.string.tishi_requestFail3));
			}else{
				JSONObject ObjResult = new JSONObject(result);
				// A missing "flag" throws a JSONException, which is caught and printed. With "1"
				// the lists are filled, "0" shows the no-record toast, "2" shows nothing, and
				// other values show the request-failed toast.
				String flag = ObjResult.getString("flag");

				// 判断查询结果
				if (flag != null && "1".equals(flag)) {// 成功
					String recordResult = ObjResult.getString("recordResult");
					// recordResult may be a nested object or a string holding one, because it is
					// read as text and parsed again.
					JSONObject RecordObjResult = new JSONObject(recordResult);
					Iterator keys2 = RecordObjResult.keys();

					// Keys come in any order and each one fills its own list. Only "01", "02",
					// "04" and "05" are used; other keys are skipped. Rows are appended, and
					// nothing here clears the lists.
					while (keys2.hasNext()) {
						String key = (String) keys2.next();

						// The list fields do not follow the section names: "02" rows go to
						// orderItems, "05" rows to medicineItems, "01" rows to examItems and "04"
						// rows to prescriptionItems. The binding below pairs each field with the
						// adapter for that row shape.
						if ("02".equals(key)) {// 检验结果
							String result02 = RecordObjResult.getString(key);
							// getString turns a JSON null into the text "null", so a null or empty
							// section is skipped. Each element must be a JSON object.
							if (!"null".equals(result02) && !"".equals(result02)) {
								JSONArray result02Js = new JSONArray(result02);
								for (int i = 0; i < result02Js.length(); i++) {
									// 获取数组中的对象
									JSONObject dataOb = (JSONObject) result02Js.get(i);

									Map<String, Object> dataMap = new HashMap<String, Object>();

									// These are the same five keys as the visit exam rows, which
									// is why orderItems is later given to LabResultAdapter.
									dataMap.put("itemCName",dataOb.getString("itemCName"));
									dataMap.put("itemEname",dataOb.getString("itemEname"));
									dataMap.put("itemValue",dataOb.getString("itemValue"));
									dataMap.put("itemRange",dataOb.getString("itemRange"));
									dataMap.put("itemunit", dataOb.getString("itemunit"));

									activity.orderItems.add(dataMap);
								}
							}
						} else if ("05".equals(key)) {// 就诊检验
							String result05 = RecordObjResult.getString(key);
							if (!"null".equals(result05) && !"".equals(result05)) {
								JSONArray result05Js = new JSONArray(result05);
								// 数据
								for (int i = 0; i < result05Js.length(); i++) {
									// 获取数组中的对象
									JSONObject dataOb = (JSONObject) result05Js.get(i);

									Map<String, Object> dataMap = new HashMap<String, Object>();

									dataMap.put("xmmc",dataOb.getString("xmmc"));
									dataMap.put("jcjl",dataOb.getString("jcjl"));
									dataMap.put("jcsj",dataOb.getString("jcsj"));
									
									activity.medicineItems.add(dataMap);
								}
								Log.i("resultOb3",new StringBuilder(String.valueOf(result05)).toString());
							}
						} else if ("01".equals(key)) {
							String result01 = RecordObjResult.getString(key);

							if (!"null".equals(result01) && !"".equals(result01)) {
								JSONArray result01Js = new JSONArray(result01);
								for (int i = 0; i < result01Js.length(); i++) {
									JSONObject dataOb = (JSONObject) result01Js.get(i);
									Map<String, Object> dataMap = new HashMap<String, Object>();
									// ssmc, YS and sssj are copied under the same names. getString
									// is case-sensitive, so the mixed case must match the
									// service's JSON exactly.
									dataMap.put("ssmc",dataOb.getString("ssmc"));
									dataMap.put("YS",dataOb.getString("YS"));
									dataMap.put("sssj",dataOb.getString("sssj"));

									activity.examItems.add(dataMap);
								}
							}
						}else if ("04".equals(key)) {// 住院诊断
							String result04 = RecordObjResult.getString(key);

							if (!"null".equals(result04) && !"".equals(result04)) {
								JSONArray result04Js = new JSONArray(result04);
								for (int i = 0; i < result04Js.length(); i++) {
									JSONObject dataOb = (JSONObject) result04Js.get(i);
									Map<String, Object> dataMap = new HashMap<String, Object>();
									// Only JBMC is kept from each "04" row.
									dataMap.put("JBMC",dataOb.getString("JBMC"));

									activity.prescriptionItems.add(dataMap);
								}
							}
						} 
					}
					// Binding happens after the loop so that each list holds all of its rows. A
					// non-empty list gets its adapter and a setListViewHeight call; otherwise its
					// section is hidden.
					if (activity.orderItems != null && activity.orderItems.size() > 0) {
						// 检验结果
						LabResultAdapter labResultAdapter = new LabResultAdapter(activity.orderItems, activity);
						activity.orderListView.setAdapter(labResultAdapter);
						activity.setListViewHeight(activity.orderListView);
					} else {
						activity.orderLayout.setVisibility(View.GONE);
					}

					if (activity.medicineItems != null && activity.medicineItems.size() > 0) {

						// 就诊检验
						ExamItemAdapter dietItemAdapter = new ExamItemAdapter(activity.medicineItems, activity);
						activity.medicineListView.setAdapter(dietItemAdapter);
						activity.setListViewHeight(activity.medicineListView);
					} else {
						activity.medicineLayout.setVisibility(View.GONE);
					}

					if (activity.examItems != null && activity.examItems.size() > 0) {
						PatientRecordAdapter2 prescriptionsAdapter2 = new PatientRecordAdapter2(activity.examItems, activity);
						activity.examListView.setAdapter(prescriptionsAdapter2);
						activity.setListViewHeight(activity.examListView);
					} else {
						activity.examLayout.setVisibility(View.GONE);
					}

					if (activity.prescriptionItems != null && activity.prescriptionItems.size() > 0) {
						// 住院诊断
						DiagnosisAdapter diagnosisAdapter = new DiagnosisAdapter(activity.prescriptionItems, activity);
						activity.prescriptionListView.setAdapter(diagnosisAdapter);
						activity.setListViewHeight(activity.prescriptionListView);
					} else {
						activity.prescriptionListView.setVisibility(View.GONE);
					}

				} else if (flag != null && "0".equals(flag)) {// 没记录/无权限
					activity.showToast(activity.getString(R.string.tishi_norecord));
				} else if (flag != null && "2".equals(flag)) {// 没有住院信息，不提示
				} else {// 查询失败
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
		// The dialog is stored on the activity so onPostExecute can dismiss it.
		activity.loadingDialog = Myprogress.createDialog(activity.getString(R.string.myprogress_onPre));
		activity.loadingDialog.show();
	}

	@Override
	protected final Object doInBackground(Object... args) {
		// args must be a real String[]. Separate strings passed to this raw AsyncTask would arrive
		// in an Object[], and the cast would throw.
		return requestInHospitalDetail((String[]) args);
	}
}
