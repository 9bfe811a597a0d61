/*
 * Loads a doctor's page of patient services over SOAP and merges it into the detail activity's
 * lists. doInBackground sends queryDocotorPatientList with four string arguments and stores the
 * reply in the activity's currentStatus. onPostExecute reads the JSON flag, splits the parsed
 * PatientServiceBo items between services, which the list adapter shows, and pendingServices,
 * which feeds the health advice text, then creates or refreshes the adapter. The activity's
 * refreshMode, set before execute, decides whether the lists are cleared first and whether the
 * list scrolls after a load.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.util.TimeUtil;
import com.pelletia.smarthome_doctor.workdesk.adapter.WorkDesk_Detail_ListAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;
import com.google.gson.JsonParseException;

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

/** 任务执行,返回数据
* 
*/
public final class PatientListTask extends AsyncTask{

	
	public PatientListTask(WorkDesk_DetailActivity arg0) {
		super();
		activity = arg0;
	}

	final WorkDesk_DetailActivity activity;
	
	/**
	 * params needs at least four entries, sent in order as arg0 to arg3.
	 */
	private String requestPatientList(String... params) {
		String url;
		SoapObject soapObject = new SoapObject(AppConfig.doctorPatientListBaseUrl, "queryDocotorPatientList");
		soapObject.addProperty("arg0", params[0]);  //用户ID
		soapObject.addProperty("arg1", params[1]);  //页面ＩＤ
		soapObject.addProperty("arg2", params[2]);  //状态
		soapObject.addProperty("arg3", params[3]);  //电子围栏
		HttpTransportSE httpTransportSE = new HttpTransportSE(AppConfig.doctorPatientListUrl);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);
		url = AppConfig.doctorPatientListBaseUrl+ "queryDocotorPatientList";
		try {
			// The reply text is the fault string on a SOAP fault, the first body property
			// otherwise, or "error" for an empty body or an IO or XML parsing error.
			httpTransportSE.call(url, envelope);
			if (envelope.bodyIn != null) 
			{
				if (envelope.bodyIn instanceof SoapFault) 
				{
					SoapFault soapFault = (SoapFault) envelope.bodyIn;
					activity.currentStatus = soapFault.faultstring;
				} else
				{
					SoapObject object = (SoapObject) envelope.bodyIn;
					activity.currentStatus = object.getProperty(0).toString();
				}
			} else 
			{
				activity.currentStatus = "error";
			}
		} catch (IOException e) 
		{
			activity.currentStatus = "error";
			e.printStackTrace();
		} catch (XmlPullParserException e) 
		{
			activity.currentStatus = "error";
			e.printStackTrace();
		}
		return activity.currentStatus;
	}

	protected final Object doInBackground(Object[] array) 
	{
		// The array execute passes in must itself be a String[], or this cast throws
		// ClassCastException.
		String[] params=(String[])array;
		return requestPatientList(params);
	}
	

	protected final void onPostExecute(Object back) 
	{
		String result = (String) back;

		// Only a first load creates this dialog; on later loads it is dismissed again if it still
		// exists.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		if (result == null|| "error".equals(result)) 
			{
				activity.showEmptyState(activity.getString(R.string.loadDataFailure));
			} 
		else 
			{
                try {
                    /**添加json数据*/
                    JSONObject jsonObject = new JSONObject(result);
                    String flag = jsonObject.getString("flag");

                    // Flag "0" shows the empty state, "2" shows a no-new-content toast and keeps
                    // the current lists, and any other value besides "1" changes nothing on
                    // screen.
                    if (flag == null|| !"1".equals(flag)) 
    					{
                    	if (flag != null&& "0".equals(flag)) 
                    		{
                    		activity.showEmptyState(activity.getString(R.string.loadDataFailure));
                    		} else if (flag != null&& "2".equals(flag)) 
                    		{
                    		Toast.makeText(activity, "没有新内容了！",Toast.LENGTH_LONG).show();
                    		}
    					}else{
						// 返回成功
                    	if (activity.refreshMode.equals("FRESH") || activity.refreshMode.equals("frist")) 
                    		{
                    		// Only a pull refresh ("FRESH") or the first load ("frist") clears
                    		// both lists; a MORE load adds to what is already there.
                    		activity.services.clear();
                    		activity.pendingServices.clear();
                    		}

						String strContent = jsonObject.getString("result");
						JSONArray objPatientService = new JSONArray(strContent);
						int count = 0;
						for (int i = 0; i < objPatientService.length(); i++) {
							JSONObject obj = new JSONObject(objPatientService.get(i).toString());
							PatientServiceBo pS = new PatientServiceBo();
							pS.setAddress(obj.getString("address"));
							Map<String, String> map = new HashMap<String, String>();
							// Every key of the content object is copied as a string into the map,
							// so content must be a JSON object whose values getString can read.
							Iterator<?> it = ((JSONObject) obj.get("content")).keys();
							String str;
							while (it.hasNext()) {
								str = it.next().toString();
								map.put(str,((JSONObject) obj.get("content")).getString(str));
							}
							pS.setContent(map);

							pS.setDoctorId(obj.getString("doctorId"));
							pS.setDoctorName(obj.getString("doctorName"));
							pS.setIsAuthorized(obj.getString("isAuthorized"));
							pS.setMoni(obj.getString("moni"));
							pS.setMonitorItem(obj.getString("monitorItem"));
							pS.setPrivateId(obj.getString("privateId"));
							pS.setRemark(obj.getString("remark"));
							pS.setServiceId(obj.getString("serviceId"));
							pS.setStatus(obj.getString("status"));
							pS.setStatusName(obj.getString("statusName"));
							pS.setTime(obj.getString("time"));
							pS.setType(obj.getString("type"));
							pS.setUserId(obj.getString("userId"));
							pS.setPlayerisShow(0);
							// Type "3" entries go to pendingServices in reply order; all others
							// are inserted at index 0 of services, so they appear in reverse reply
							// order above existing rows. For a reply of A, B, C with none of type
							// 3, services starts C, B, A and count becomes 3.
							if ((pS.getType().equals("3") == false)) {
								activity.services.add( 0, pS);
								count++;
							} else if ((pS.getType().equals("3") == true)){
								activity.pendingServices.add(pS);
							}
							
						}
						// The patient fields are copied into the adapter only when it is first
						// created; later loads reuse it and only notify it that services changed.
						if (activity.adapter == null){
							activity.adapter = new WorkDesk_Detail_ListAdapter(activity,activity.services);
							
							activity.adapter.ShpUserId=activity.shpUserId;
							activity.adapter.ShpUserName=activity.shpUserName;
							activity.adapter.patient_photo=activity.patientPhoto;
							activity.adapter.patient_phone=activity.patientPhone;
							activity.adapter.IsEmpowerDoctor=activity.isEmpowerDoctor;
							activity.listView.setAdapter(activity.adapter);
						} else 
						{
							activity.adapter.notifyDataSetChanged();
							
							if(activity.refreshMode.equals("MORE")){
								// After a MORE load, selects position count + 1; with 3 new rows
								// prepended, that is position 4.
								activity.listView.setSelection(1+count);
							}
						}
						
						///显示健康建议
						if(activity.pendingServices.size()>0&&activity.pendingServices.get(0).getRemark().equals("")==false){
							String[] time=TimeUtil.splitDateTime(activity.pendingServices.get(0).getTime());
							
							activity.latestUpdateText.setText("最新更新 "+time[0]);
                        	activity.adviceTimeText.setText(time[1]);
                        	activity.adviceText.setText(activity.pendingServices.get(0).getRemark());
						}														
					}

				} catch (JsonParseException e) 
					{
					activity.showEmptyState(activity.getString(R.string.loadDataFailure));
					e.printStackTrace();
					} 
				catch (JSONException e) 
					{
					activity.showEmptyState(activity.getString(R.string.loadDataFailure));
					e.printStackTrace();
				}
			}
	}

	@Override
	protected final void onPreExecute() 
	{
		super.onPreExecute();
		// The no-network layout is hidden before every request, but only a first load ("frist")
		// shows the loading dialog.
		activity.noNetworkLayout.setVisibility(View.GONE);

		if(activity.refreshMode.equals("frist"))
		{
			activity.loadingDialog=new Myprogress(activity).createDialog(activity.getString(R.string.wait_loading));
			activity.loadingDialog.show();
		}

	}

}
