/*
 * Sends one string to the checkTimeOfPhone SOAP operation on a background thread and shows a
 * dialog chosen by the reply. onPreExecute shows a wait dialog and stores it in the activity's
 * dialog field. doInBackground stores the reply text in the activity's tempValue and returns it,
 * using "error" for failures. onPostExecute closes the dialog and maps the reply: "1" goes to
 * showPhoneDialog with the phone_isnull text, "0" to showTimeoutDialog with phone_can_use, and any
 * other text to a generic data error message.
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
public final class CheckPhoneTimeTask extends AsyncTask<String, Void, String>
{
    /**
     * 所在的Activity
     */
    private final PersonalCenter_ModifyPhone_InputPassword_Acitivity activity;
    
    public CheckPhoneTimeTask(
            PersonalCenter_ModifyPhone_InputPassword_Acitivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    protected String doInBackground(String... params)
    {
        // 调用接口方法checkTimeOfPhone
        SoapObject request = new SoapObject(AppConfig.infoStatsBaseUrl,
                "checkTimeOfPhone");
        // Only params[0] is sent; an empty params array throws here on the background thread.
        request.addProperty("arg0", params[0]);
        
        HttpTransportSE ht = new HttpTransportSE(AppConfig.infoStatsUrl);
        
        // new一个信封
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        String call = AppConfig.infoStatsBaseUrl + "checkTimeOfPhone";
        
        try
        {
            ht.call(call, envelope);
            if (envelope.bodyIn != null)
            {
                // A SoapFault in bodyIn is not an exception here: its fault string becomes the
                // reply, and onPostExecute's final else branch reports it as a data error.
                if (envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault fault = (SoapFault) envelope.bodyIn;
                    activity.tempValue = fault.faultstring;
                }
                else
                {
                    // 得到你调用方法执行后返回值
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    // The first property's string form is the whole reply; onPostExecute compares
                    // it exactly with "1" and "0".
                    activity.tempValue = result.getProperty(0).toString();
                }
            }
            else
            {
                // A missing body is marked "error", the same as the two caught exceptions below.
                activity.tempValue = "error";
            }
        }
        catch (IOException e)
        {
            activity.tempValue = "error";
            e.printStackTrace();
        }
        catch (XmlPullParserException e)
        {
            activity.tempValue = "error";
            e.printStackTrace();
        }
        // The reply is also left in activity.tempValue, which CheckOldPasswordTask overwrites on
        // the same activity.
        return activity.tempValue;
    }
    
    @Override
    protected void onPostExecute(String result)
    {
        if (activity.dialog != null)
        {
            activity.dialog.dismiss();
        }
        // A null reply, possible when a fault has no fault string, joins "error" on the toast path
        // instead of the message dialog.
        if (result == null || "error".equals(result))
        {
            activity.showToast(activity.getString(R.string.data_error_msg));
        }
        else
        {
            // Unlike CheckOldPasswordTask, every non-error reply leads to some dialog; for example
            // "7" reaches the final else branch and shows the data error text.
            if ("1".equals(result))
            {
                PersonalCenter_ModifyPhone_InputPassword_Acitivity.showPhoneDialog(activity, activity.getString(R.string.phone_isnull));
            }
            else if ("0".equals(result))
            {
                PersonalCenter_ModifyPhone_InputPassword_Acitivity.showTimeoutDialog(activity, activity.getString(R.string.phone_can_use));
            }
            else
            {
                activity.showMessageDialog(activity.getString(R.string.data_error_msg).toString());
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
        // The new dialog replaces whatever the activity's dialog field held, so onPostExecute
        // dismisses this one.
        activity.dialog = Myprogress
                .createDialog(activity.getString(R.string.text_wait));
        activity.dialog.show();
    }
}
