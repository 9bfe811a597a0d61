/*
 * Fetches a patient's blood pressure history over SOAP in the background and hands it to the blood
 * pressure chart activity. doInBackground builds the queryHistoryBloodPressure request, keeps the
 * envelope and the raw reply in the activity's envelope and resultText fields, and returns the
 * reply text. onPostExecute parses that JSON into PatientVitals, stores the list as both the
 * activity's dataList and AppConfig.chartReadings, and always ends by asking the activity to draw
 * the chart. onPreExecute shows the activity's existing progressDialog, and onPostExecute
 * dismisses it.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.AppConfig;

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

final class BloodPressureHistoryTask extends AsyncTask {

    private BloodPressureHistoryTask(Moniotring_BloodPressure_PicList_Activity arg0) {
        super();
        activity = arg0;
    }
    /**
     * The byte argument is not used; this package-visible constructor only delegates to the
     * private one.
     */
    BloodPressureHistoryTask(Moniotring_BloodPressure_PicList_Activity activity1, byte byte0) {
        this(activity1);
    }
    final Moniotring_BloodPressure_PicList_Activity activity;
    
    /*
     * return value:error, elements 
     */
   protected final Object doInBackground(Object[] params)
    {
        String url;
        /**soap请求对象添加请求*/
        SoapObject soapObject = new SoapObject(AppConfig.monitorBaseUrl, "queryHistoryBloodPressure");
        //用户ID
        soapObject.addProperty("arg0", params[0]);

        // The transport posts to monitorInfoUrl, while the request namespace and the SOAP action
        // below both come from monitorBaseUrl, the action with the method name appended.
        HttpTransportSE httpTransportSE = new HttpTransportSE(AppConfig.monitorInfoUrl);
        httpTransportSE.debug=true;
        activity.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        activity.envelope.bodyOut = soapObject;
        activity.envelope.setOutputSoapObject(soapObject);

        url = AppConfig.monitorBaseUrl + "queryHistoryBloodPressure";

        try{
            // The reply text comes from one of three places: the fault string when the server
            // returns a SOAP fault, the first property of the response body, or "error" when the
            // body is empty or the call throws an IO or XML parsing error. onPostExecute treats
            // only the exact text "error" as failure.
            httpTransportSE.call(url, activity.envelope);
            if(activity.envelope.bodyIn!=null)
            {
                if(activity.envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault soapFault = (SoapFault)activity.envelope.bodyIn;
                    activity.resultText = soapFault.faultstring;
                }else
                {
                    SoapObject object = (SoapObject)activity.envelope.bodyIn;
                    activity.resultText =  object.getProperty(0).toString();
                }
            }else
            {
                activity.resultText = "error";
            }

        }catch (IOException e)
        {
            e.printStackTrace();
            activity.resultText = "error";
        }catch (XmlPullParserException e)
        {
            e.printStackTrace();
            activity.resultText = "error";
        }
        return activity.resultText;
    }
    
    /**
     * 异常取消
     */
    protected final void onCancelled(Object back) {
		super.onCancelled(back);
	}
    
    /**
     * 执行之后
     */
    protected final void onPostExecute(Object arg0)
    {
        // The dialog is dismissed before any parsing, so it closes on both the success and the
        // failure paths.
        if (activity.progressDialog != null) { 
        	activity.progressDialog.dismiss();
        }
        if (arg0 != null && !"error".equals(arg0)) {

            try {
                /**添加json数据*/
                JSONObject Object = new JSONObject(arg0.toString());


                // The cast requires flag to be a JSON string. Any flag other than "1" leaves
                // dataList and chartReadings as they were.
                String flag = (String) Object.get("flag");
                if ("1".equals(flag)) {
                    activity.dataList = new ArrayList<PatientVitals>();
                    JSONArray valueArray = (JSONArray) Object.get("result");
                    // Each element must carry systolic, diastolic and pulse as JSON strings
                    // holding numbers. A missing key, a non-string value or unparsable text
                    // throws, and the catch below then leaves chartReadings untouched while
                    // dataList keeps only the readings parsed so far.
                    for (int i = 0; i < valueArray.length(); i++) {
                        JSONObject value = (JSONObject) valueArray.get(i);
                        PatientVitals vitals = new PatientVitals();
                        // PatientVitals fields carry the readings under other names: height holds
                        // systolic, weight diastolic, temperature the pulse and bloodType the
                        // trimmed monitor time. For a reading with systolic "120", diastolic "80"
                        // and pulse "72", height becomes 120.0, weight 80.0 and temperature 72.0.
                        vitals.setHeight(Float.parseFloat(((String) value.get("systolic"))));   //高压
                        vitals.setWeight(Float.parseFloat(((String) value.get("diastolic"))));  //低压
                        vitals.setTemperature(Float.parseFloat(((String) value.get("pulse"))));//脉率
                        vitals.setBloodType((value.get("monitorTime")).toString().trim());//监测时间
                        

                        activity.dataList.add(vitals);
                    }
                    if (AppConfig.chartReadings != activity.dataList) {
                        AppConfig.chartReadings.clear();
                    }
                    // After this, chartReadings and dataList are the same list object. The clear()
                    // above empties the old list for anyone else still holding it.
                    AppConfig.chartReadings = activity.dataList;
                    
                } 

            } catch (Exception e) {
					e.printStackTrace();
                Log.e("error", e.toString());
            }
        } else {
        	activity.showToast(activity.getString(R.string.loadDataFailure));
        }
        // showChart runs on every path, including load failure and parse errors, so the chart
        // reflects whatever dataList holds at this point.
        activity.showChart();
    }
    
    /**
     * 异步之前
     */
    protected final void onPreExecute() {
		super.onPreExecute();
		// progressDialog must already be created by the activity; this task only shows it.
		activity.progressDialog.show();
	}
}
