/*
 * Checks a verification code through the checkVerificationcode SOAP operation with three string
 * parameters, on a background thread. onPreExecute shows a wait dialog stored in the activity's
 * dialog field. doInBackground stores the reply in the activity's lastPhone and returns it.
 * onPostExecute closes the dialog, shows a toast for "error" or null, and otherwise maps the reply
 * to a dialog. "1" shows a success notice, and "0", "2" and "3" show error, invalid and
 * too-many-sends messages. Any other reply shows nothing.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.os.AsyncTask;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * 调用web service请求数据的异步任务类
 * 
 * @see AsyncTask
 */
public final class VerifyCodeTask extends AsyncTask<String, Void, String>
{
    /**
     * 所在的Activity
     */
    private final PersonalCenter_ModifyPhone_ModifyPhone_Activity activity;
    
    public VerifyCodeTask(
            PersonalCenter_ModifyPhone_ModifyPhone_Activity activity)
    {
        super();
        this.activity = activity;
    }
    
    private String verifyCode(String... params)
    {
        // 调用接口方法checkVerificationcode
        SoapObject request = new SoapObject(AppConfig.infoStatsBaseUrl,
                "checkVerificationcode");
        // params must hold at least three values, sent in order as arg0, arg1 and arg2; fewer
        // throws before the request is sent.
        request.addProperty("arg0", params[0]);
        request.addProperty("arg1", params[1]);
        request.addProperty("arg2", params[2]);
        
        HttpTransportSE ht = new HttpTransportSE(AppConfig.infoStatsUrl);
        
        // new一个信封
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        String call = AppConfig.infoStatsBaseUrl + "checkVerificationcode";
        
        try
        {
            ht.call(call, envelope);
            if (envelope.bodyIn != null)
            {
                // A SoapFault's fault string becomes the reply; since it matches none of the codes
                // below, the user only sees the wait dialog close.
                if (envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault fault = (SoapFault) envelope.bodyIn;
                    activity.lastPhone = fault.faultstring;
                }
                else
                {
                    // 得到你调用方法执行后返回值
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    // The first response property's string form is the code compared in
                    // onPostExecute.
                    activity.lastPhone = result.getProperty(0).toString();
                }
            }
            else
            {
                // An empty body joins the two caught exceptions below as "error".
                activity.lastPhone = "error";
            }
        }
        catch (IOException e)
        {
            activity.lastPhone = "error";
            e.printStackTrace();
        }
        catch (XmlPullParserException e)
        {
            activity.lastPhone = "error";
            e.printStackTrace();
        }
        // The reply overwrites lastPhone, which SendVerificationCodeTask also writes on the same
        // activity.
        return activity.lastPhone;
    }
    
    @Override
    protected String doInBackground(String... params)
    {
        return verifyCode(params);
    }
    
    @Override
    protected void onPostExecute(String result)
    {
        if (activity.dialog != null)
        {
            activity.dialog.dismiss();
        }
        // A null reply from a fault with no fault string takes the same toast path as "error".
        if (result == null || "error".equals(result))
        {
            activity.showToast(activity.getString(R.string.data_error_msg));
        }
        else
        {
            if ("1".equals(result))
            {
                // Only "1" uses showNoticeDialog; the three failure codes share showMessageDialog
                // with different texts.
                PersonalCenter_ModifyPhone_ModifyPhone_Activity.showNoticeDialog(activity, activity.getString(R.string.setphone_success));
            }
            else if ("0".equals(result))
            {
                PersonalCenter_ModifyPhone_ModifyPhone_Activity.showMessageDialog(activity, activity.getString(R.string.retrieve_verify_error));
            }
            else if ("2".equals(result))
            {
                PersonalCenter_ModifyPhone_ModifyPhone_Activity.showMessageDialog(activity, activity.getString(R.string.retrieve_verify_invalid));
            }
            else if ("3".equals(result))
            {
                // For example "4" or a fault string matches no branch, so no message is shown.
                PersonalCenter_ModifyPhone_ModifyPhone_Activity.showMessageDialog(activity, activity.getString(R.string.retrieve_send_many_times));
            }
        }
    }
    
    @Override
    protected void onPreExecute()
    {
        // 初始化操作
        super.onPreExecute();
        // 显示对话框等待提示
        new Myprogress(activity);
        // The dialog stored here is the one onPostExecute dismisses after the call returns.
        activity.dialog = Myprogress
                .createDialog(activity.getString(R.string.text_wait));
        activity.dialog.show();
    }
}
