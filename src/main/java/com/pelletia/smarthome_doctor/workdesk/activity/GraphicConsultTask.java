/*
 * Loads a patient's graphic consultation records over SOAP in the background and shows them in the
 * chat record activity. doInBackground sends queryGraphicConsultList with the id from the first
 * execute argument, stores the envelope and reply text on the activity's soapEnvelope and
 * messageText fields and returns the text. onPostExecute parses the JSON reply, replaces the
 * activity's records with GraphicBo items and asks the activity to show them, or shows a toast or
 * a message dialog for the failure cases. onPreExecute creates and shows the progress dialog that
 * onPostExecute dismisses.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.os.AsyncTask;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.workdesk.po.GraphicBo;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

final class GraphicConsultTask extends AsyncTask {

    private GraphicConsultTask(WorkDesk_ChatRecordDetail_Activity arg0) {
        super();
        activity = arg0;
    }

    /**
     * The byte argument is not used; this package-visible constructor only delegates to the
     * private one.
     */
    GraphicConsultTask(WorkDesk_ChatRecordDetail_Activity activity1, byte byte0) {
        this(activity1);
    }

    final WorkDesk_ChatRecordDetail_Activity activity;
    
    /*
     * return value:error, elements 
     */
   protected final Object doInBackground(Object[] arg0)
    {
        String url;
        /**soap请求对象添加请求*/
        SoapObject soapObject = new SoapObject(AppConfig.graphicConsultBaseUrl, "queryGraphicConsultList");
		//用户id
        soapObject.addProperty("arg0", arg0[0]);
        // The transport posts to graphicConsultUrl, while the request namespace and the SOAP
        // action below both come from graphicConsultBaseUrl, the action with the method name
        // appended.
        HttpTransportSE httpTransportSE = new HttpTransportSE(AppConfig.graphicConsultUrl);
        httpTransportSE.debug=true;

        activity.soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        //把需要传递的参数添加到信封
        activity.soapEnvelope.bodyOut = soapObject;
        //设置调用soap接口是传递参数
        activity.soapEnvelope.setOutputSoapObject(soapObject);

        url = AppConfig.graphicConsultBaseUrl + "queryGraphicConsultList";

        //调用多媒体问诊查询医生按时间查询回话记录
        try{
            // The reply text is the fault string on a SOAP fault, the first property of the
            // response body otherwise, or "error" when the body is empty or the call throws an IO
            // or XML parsing error.
            httpTransportSE.call(url, activity.soapEnvelope);
            if(activity.soapEnvelope.bodyIn!=null)
            {
                if(activity.soapEnvelope.bodyIn instanceof SoapFault)
                {
                    SoapFault soapFault = (SoapFault)activity.soapEnvelope.bodyIn;
                    activity.messageText = soapFault.faultstring;
                }else
                {
                    SoapObject object = (SoapObject)activity.soapEnvelope.bodyIn;
                    activity.messageText =  object.getProperty(0).toString();
                }
            }else
            {
                activity.messageText = "error";
            }

        }catch (IOException e)
        {
            e.printStackTrace();
            activity.messageText = "error";
        }catch (XmlPullParserException e)
        {
            e.printStackTrace();
            activity.messageText = "error";
        }
        return activity.messageText;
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
        // Dismissed first so the dialog closes whatever the outcome; the check at the end of the
        // method dismisses it again only if it is still showing.
        if (activity.progressDialog != null) { 
        	activity.progressDialog.dismiss();
        }
        if (arg0 != null && !"error".equals(arg0)) {

            try {
                /**添加json数据*/
                JSONObject Object = new JSONObject(arg0.toString());

                // flag must be a JSON string for this cast. "1" loads records, "0" means the
                // patient has no consultations, and any other value counts as a load failure; both
                // non-success cases leave records as they were.
                String flag = (String) Object.get("flag");
                if ("1".equals(flag)) {
                	//联网查询数据后，把records数据列表先清理，然后根据查询的最新数据列表添加
                    activity.records.clear();
                    JSONArray valueArray = (JSONArray) Object.get("result");
                    if (valueArray != null && valueArray.length() > 0) {
                        for (int i = 0; i < valueArray.length(); i++) {
                            // Each element is copied into a fresh JSONObject through its text, and
                            // all seven keys must be present or get throws a JSONException that
                            // ends the loop; records then keeps only the items added before the
                            // bad one, and showChatRecords is skipped.
                            JSONObject value = new JSONObject(valueArray.get(i).toString());
                            GraphicBo graphicBo = new GraphicBo();
							graphicBo.setComment(value.get("comment").toString());  //咨询内容
							graphicBo.setCommentType(value.get("commenttype").toString());//咨询内容类型[msg、note]
                            graphicBo.setName(value.get("name").toString()); //病人姓名
                            graphicBo.setSenderType(value.get("sendType").toString());  //发送对象类型[doctor、patient]
                            graphicBo.setTime(value.get("sendtime").toString()); //询问时间
                            graphicBo.setPhoto(value.get("doctorPhoto").toString());//医生头像
                            graphicBo.setIsAppraise(value.get("isAppraise").toString()); //是否评价
                            activity.records.add(graphicBo);
                        }
                    }
                    
                    // Called even when the result array is empty, so an empty reply shows an empty
                    // record list instead of the earlier records.
                    WorkDesk_ChatRecordDetail_Activity.showChatRecords(activity);// 设置 软键盘滑动到最后一行
                    
                } else if ("0".equals(flag)) {
                	activity.showToast(activity.getString(R.string.patientNoConsult));  //病人暂无咨询消息
                } else {
                	activity.showToast(activity.getString(R.string.patientLoadFailure)); //获取病人咨询消息失败
                }

            } catch (JSONException e) {
					e.printStackTrace();
            }
        } else {
        	// A null or "error" reply gets a message dialog rather than a toast.
        	activity.showMessageDialog(activity.getString(R.string.loadDataFailure));//加载数据失败
        }
        
      //返回数据后，把正在进行滚动条隐藏
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        	activity.progressDialog.dismiss();
        }
    }
    
    /**
     * 异步之前
     */
    protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog is created here, before the background work starts, so onPostExecute finds it
		// non-null.
		activity.progressDialog = new Myprogress(activity).createDialog(activity.getString(R.string.wait_loading));
        activity.progressDialog.show();
	}
}
