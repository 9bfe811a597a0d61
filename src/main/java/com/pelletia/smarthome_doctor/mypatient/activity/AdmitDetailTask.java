/*
 * Loads one visit's detail record from the hospital-record SOAP service and shows it as up to
 * three lists on MyPatientCaseActivity. onPreExecute opens a progress dialog on the UI thread.
 * doInBackground hands the String[] params to requestAdmitDetail off the UI thread. onPostExecute
 * then parses the returned JSON text on the UI thread. The task keeps no state of its own: the
 * envelope, the raw result (selectedId), the dialog and the row lists are all fields of the
 * activity, which the three callbacks read and write in that order.
 */
package com.pelletia.smarthome_doctor.mypatient.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.adapter.ExamItemAdapter;
import com.pelletia.smarthome_doctor.mypatient.adapter.LabResultAdapter;
import com.pelletia.smarthome_doctor.mypatient.adapter.MedicineAdapter;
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
 * 就诊详情
 *
 */
final class AdmitDetailTask extends AsyncTask {
	
	final MyPatientCaseActivity activity;
	
	private AdmitDetailTask(MyPatientCaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this package-visible constructor only forwards to the private
	 * one.
	 */
	AdmitDetailTask(MyPatientCaseActivity activity, byte unused) {
		this(activity);
	}

	/**
	 * 调用webservice，获取数据
	 */
	private String requestAdmitDetail(final String... params){
		// Calls queryAdmitIdDetial with params[0] as arg0, so params must hold at least one
		// string. The SOAP action is the namespace followed by the method name, and
		// transport.debug makes ksoap2 keep the raw request and response text.
		SoapObject request = new SoapObject(AppConfig.hospitalRecordBaseUrl, "queryAdmitIdDetial");
        request.addProperty("arg0",params[0]);
        
        HttpTransportSE transport = new HttpTransportSE(AppConfig.hospitalRecordUrl);
        transport.debug = true;
        activity.soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        activity.soapEnvelope.bodyOut = request; 
        activity.soapEnvelope.setOutputSoapObject(request);
        String soapAction = new StringBuilder(String.valueOf(AppConfig.hospitalRecordBaseUrl)).append("queryAdmitIdDetial").toString();
        try {
			// Blocking network call. The result lands in selectedId: the fault text for a SOAP
			// fault, the first property of the response body otherwise, and "error" for a missing
			// body or an I/O or XML parse failure.
			transport.call(soapAction, activity.soapEnvelope);//调用
			 if ( activity.soapEnvelope.bodyIn != null) {
				 if (( activity.soapEnvelope.bodyIn instanceof SoapFault)) {
					 activity.selectedId = ((SoapFault) activity.soapEnvelope.bodyIn).faultstring;
	              } else {
	            	  SoapObject sting = (SoapObject) activity.soapEnvelope.bodyIn;
	            	  activity.selectedId = sting.getProperty(0).toString();
	            	  
	              }
	          }else{
	        	  activity.selectedId = "error";
	          }
		} catch (IOException e) {
			e.printStackTrace();
			activity.selectedId = "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			activity.selectedId = "error";
		}
		Log.i("就诊", activity.selectedId);
		return activity.selectedId;
	}
	
	
	 //在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用    
    @SuppressWarnings("unchecked")
    @Override
	protected final void onPostExecute(Object objectResult) {
    	// A null or "error" result means the request failed. Any other text is parsed as JSON, and
    	// a JSONException from any later step is caught below and only printed, leaving rows
    	// already added in the lists.
    	String result=(String)objectResult;
    	//界面取消进度条
    	if(activity.loadingDialog!=null){
		    activity.loadingDialog.dismiss();
		    }
    	try {
    		//对返回值进行判存和判空
    		if (result==null || "error".equals(result)) {
    			activity.showToast(activity.getString(R.string.tishi_requestFail3));
    		}else{
    			JSONObject ObjResult = new JSONObject(result);
		    	// getString throws when "flag" is absent, which also ends in the catch. With "1"
		    	// the lists are filled, "0" shows the no-record toast, "2" shows nothing, and any
		    	// other value shows the request-failed toast.
		    	String flag = ObjResult.getString("flag");
		    	//判断查询结果
		    	if(flag!= null && "1".equals(flag)){//成功
		    		String recordResult = ObjResult.getString("recordResult");
		    		// recordResult is read as text and parsed again, so it works whether the
		    		// service sends a nested object, as in {"recordResult":{"01":[...]}}, or a
		    		// string holding one, as in {"recordResult":"{\"01\":[...]}"}.
		    		JSONObject RecordObjResult = new JSONObject(recordResult);
		    		Iterator keys2 = RecordObjResult.keys();
		    		// Keys come in whatever order the object yields them. Each known key fills its
		    		// own list, so the order does not change the result, and keys other than "01",
		    		// "02" and "03" are skipped. Rows are appended; nothing here clears the lists
		    		// first.
		    		while (keys2.hasNext()) {
		    			String key = (String) keys2.next();
		    			if ("01".equals(key)) {//就诊检验
		    				String result4 = RecordObjResult.getString(key);
		    				// getString turns a JSON null into the text "null", so a null section
		    				// and an empty string both skip parsing and leave that list unchanged.
		    				// Each array element must be a JSON object.
		    				if(!"null".equals(result4) && !"".equals(result4)){
		    					JSONArray result4Js = new JSONArray(result4);
			    				for (int i = 0; i < result4Js.length(); i++) {
									JSONObject dataOb = (JSONObject)result4Js.get(i);
									Map<String, Object> dataMap = new HashMap<String, Object>();
									dataMap.put("itemCName", dataOb.getString("itemCName"));
									dataMap.put("itemEname", dataOb.getString("itemEname"));
									dataMap.put("itemValue", dataOb.getString("itemValue"));
									dataMap.put("itemRange", dataOb.getString("itemRange"));
									dataMap.put("itemunit", dataOb.getString("itemunit"));
									activity.examItems.add(dataMap);
								}
		    				}
		    			}else if ("03".equals(key)) {//医嘱
		    				String result3 = RecordObjResult.getString(key);
		    				if(!"null".equals(result3) && !"".equals(result3)){
		    					JSONArray result3Js = new JSONArray(result3);
			    				for (int i = 0; i < result3Js.length(); i++) {
									JSONObject dataOb = (JSONObject)result3Js.get(i);
									Map<String, Object> dataMap = new HashMap<String, Object>();
									dataMap.put("xmmc", dataOb.getString("xmmc"));
									dataMap.put("jcjl", dataOb.getString("jcjl"));
									dataMap.put("jcsj", dataOb.getString("jcsj"));
									activity.orderItems.add(dataMap);
								}
			    				Log.i("result3", result3Js+"");
		    				}
		    			}
		    			else if ("02".equals(key)) {//处方
		    				String result2 = RecordObjResult.getString(key);
		    				if(!"null".equals(result2) && !"".equals(result2)){
		    					JSONArray result2Js = new JSONArray(result2);
			    				for (int i = 0; i < result2Js.length(); i++) {
									JSONObject dataOb = (JSONObject)result2Js.get(i);
									Map<String, Object> dataMap = new HashMap<String, Object>();
									dataMap.put("ypmc", dataOb.getString("ypmc"));
									dataMap.put("ypsl", dataOb.getString("ypsl"));
									dataMap.put("ypdw", dataOb.getString("ypdw"));
									dataMap.put("yytj", dataOb.getString("yytj"));
									activity.medicineItems.add(dataMap);
								}
		    				}
		    			}
					}
		    		
		    		// Binding runs only after every key has been read. A non-empty list gets its
		    		// adapter (LabResultAdapter for "01" rows, ExamItemAdapter for "03" rows,
		    		// MedicineAdapter for "02" rows) and is passed to setListViewHeight; an empty
		    		// list hides its whole section layout.
		    		if(activity.examItems!=null && activity.examItems.size()>0){
		    			//就诊检验
						LabResultAdapter clinicCheckAdapter = new LabResultAdapter(activity.examItems, activity);
						activity.examListView.setAdapter(clinicCheckAdapter);
						activity.setListViewHeight(activity.examListView);
		    		}else{
		    			activity.examLayout.setVisibility(View.GONE);
		    		}
		    		
		    		if(activity.orderItems!=null && activity.orderItems.size()>0){
		    			//医嘱
		    			ExamItemAdapter diagnosisAdapter = new ExamItemAdapter(activity.orderItems,activity);
		    			activity.orderListView.setAdapter(diagnosisAdapter);
		    			activity.setListViewHeight(activity.orderListView);
		    		}else{
		    			activity.orderLayout.setVisibility(View.GONE);
		    		}
		    		
		    		if(activity.medicineItems!=null && activity.medicineItems.size()>0){
		    			//就诊处方
		    			MedicineAdapter medicineAdapter = new MedicineAdapter(activity.medicineItems,activity);
		    			activity.medicineListView.setAdapter(medicineAdapter);
		    			activity.setListViewHeight(activity.medicineListView);
		    		}else{
		    			activity.medicineLayout.setVisibility(View.GONE);
		    		}
		    	}else if(flag!=null && "0".equals(flag)){//没记录/无权限
		    		activity.showToast(activity.getString(R.string.tishi_norecord));
		    	}else if(flag!=null && "2".equals(flag)){//没有就诊信息，不提示
		    	}else{//查询失败
		    		activity.showToast(activity.getString(R.string.tishi_requestFail3));
		    	}
		    	
    		}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	  //界面取消进度条
	  activity.loadingDialog.dismiss();
    }
    
  //在doInBackground执行之前，被UI 线程调用    
    @Override
    protected final void onPreExecute() {    
        super.onPreExecute();    
        //开启进度条
        new Myprogress(activity);
        // The dialog is kept on the activity so onPostExecute can dismiss it when the request
        // finishes.
        activity.loadingDialog = Myprogress.createDialog(activity.getString(R.string.myprogress_onPre));    
        activity.loadingDialog.show();  
    }


	@Override
	protected final Object doInBackground(Object... params) {
		// The cast needs params to be a real String[], as when execute is given one explicitly.
		// With this raw AsyncTask, separate string varargs would arrive in an Object[], and the
		// cast would throw ClassCastException.
		return requestAdmitDetail((String[])params);
	}
	
}
