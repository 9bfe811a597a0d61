/*
 * Asks the checkOldPassword SOAP operation, on a background thread, whether two given strings are
 * accepted, and routes the user by the reply. onPreExecute shows a wait dialog and stores it in
 * the activity's dialog field. doInBackground writes the reply text into the activity's tempValue
 * and returns it. onPostExecute dismisses that dialog and branches on the reply: "1" opens
 * PersonalCenter_ModifyPhone_ModifyPhone_Activity and "0" shows the old-password error dialog.
 * Transport or parse failures and an empty body all become the marker "error", which shows a data
 * error toast.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Intent;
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
public final class CheckOldPasswordTask extends AsyncTask<String, Void, String>
{
    /**
     * 所在的Activity
     */
    private final PersonalCenter_ModifyPhone_InputPassword_Acitivity activity;
    
    public CheckOldPasswordTask(
            PersonalCenter_ModifyPhone_InputPassword_Acitivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    protected String doInBackground(String... params)
    {
        // 调用接口方法checkOldPassword
        SoapObject request = new SoapObject(AppConfig.infoStatsBaseUrl,"checkOldPassword");
        // params must hold at least two values; with fewer, indexing throws on the background
        // thread before any request is sent.
        request.addProperty("arg0", params[0]);
        request.addProperty("arg1", params[1]);

        HttpTransportSE ht = new HttpTransportSE(AppConfig.infoStatsUrl);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        String call = AppConfig.infoStatsBaseUrl+"checkOldPassword";
        
        try
        {
            ht.call(call, envelope);
            if (envelope.bodyIn != null)
            {
                // When bodyIn holds a SoapFault, its fault string becomes the result, so server
                // faults reach onPostExecute as ordinary text.
                if (envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault fault = (SoapFault) envelope.bodyIn;
                    activity.tempValue = fault.faultstring;
                }
                else
                {
                    // 得到你调用方法执行后返回值
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    // Only the first property of the response is read; its string form is what
                    // onPostExecute compares with "1" and "0".
                    activity.tempValue = result.getProperty(0).toString();
                }
            }
            else
            {
                // An empty body gets the same "error" marker as the IOException and
                // XmlPullParserException paths below, so all three show one toast.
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
        // tempValue is a field of the activity that CheckPhoneTimeTask also writes, so whichever
        // task finishes last leaves its reply there.
        return activity.tempValue;
    }
    
    @Override
    protected void onPostExecute(String result)
    {
        // The dialog field is shared with other tasks on the same activity, so this dismisses
        // whichever dialog was stored there last.
        if (activity.dialog != null)
        {
            activity.dialog.dismiss();
        }
        // A null result can come from a fault whose fault string is null; it is treated the same
        // as "error".
        if (result == null || "error".equals(result))
        {
            activity.showToast(activity.getString(R.string.data_error_msg));
        }
        else
        {
            // Any reply other than "1" or "0", such as a fault string, matches no branch; only the
            // wait dialog is closed and nothing is shown.
            if ("1".equals(result))
            {//旧密码正确
                Intent intent = new Intent(activity , PersonalCenter_ModifyPhone_ModifyPhone_Activity.class);
                activity.startActivity(intent);
            }
            else if("0".equals(result))
            {
                PersonalCenter_ModifyPhone_InputPassword_Acitivity.showErrorDialog(activity, activity.getString(R.string.password_old_error));
            }
        }
    }
    
    @Override
    protected void onPreExecute()
    {
        // 初始化操作
        super.onPreExecute();
        //显示对话框等待提示
        new Myprogress(activity);
        // The dialog is kept on the activity so onPostExecute, which runs later on the UI thread,
        // can dismiss it.
        activity.dialog = Myprogress.createDialog(activity.getString(R.string.text_wait));
        activity.dialog.show();
    }
}
