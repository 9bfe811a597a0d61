/*
 * Requests a verification code from the getVerificationcode SOAP operation for one string and,
 * when the request succeeds, starts the resend countdown. onPreExecute shows a wait dialog.
 * doInBackground stores the reply in the activity's lastPhone field and returns it. onPostExecute
 * dismisses the dialog and branches on the reply. "1" clears countdownFinished, starts a Timer
 * that fires CountdownTimerTask every second, and locks the phone input. "0" shows a failure
 * toast, and any other reply, including "error", shows a data error toast.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.os.AsyncTask;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;
import java.util.Timer;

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
public final class SendVerificationCodeTask extends AsyncTask<String, Void, String>
{
    /**
     * 所在的Activity
     */
    private final PersonalCenter_ModifyPhone_ModifyPhone_Activity activity;
    
    public SendVerificationCodeTask(
            PersonalCenter_ModifyPhone_ModifyPhone_Activity activity)
    {
        super();
        this.activity = activity;
    }
    
    /**
     * Runs on the background thread through doInBackground. Network and parse failures and an
     * empty body all become "error", and a fault's text becomes the reply.
     */
    private String getVerificationCode(String... params)
    {
        // 调用接口方法getVerificationcode
        SoapObject request = new SoapObject(AppConfig.infoStatsBaseUrl,
                "getVerificationcode");
        // Only params[0] is sent; an empty array throws before the call.
        request.addProperty("arg0", params[0]);
        
        HttpTransportSE ht = new HttpTransportSE(AppConfig.infoStatsUrl);
        
        // new一个信封
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        String call = AppConfig.infoStatsBaseUrl + "getVerificationcode";
        
        try
        {
            ht.call(call, envelope);
            if (envelope.bodyIn != null)
            {
                if (envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault fault = (SoapFault) envelope.bodyIn;
                    // lastPhone is also written by VerifyCodeTask on the same activity, so it
                    // holds the reply of whichever task ran last.
                    activity.lastPhone = fault.faultstring;
                }
                else
                {
                    // 得到你调用方法执行后返回值
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    // The first response property, as a string, is the reply that onPostExecute
                    // compares with "1" and "0".
                    activity.lastPhone = result.getProperty(0).toString();
                }
            }
            else
            {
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
        return activity.lastPhone;
    }
    
    @Override
    protected String doInBackground(String... params)
    {
        return getVerificationCode(params);
    }
    
    @Override
    protected void onPostExecute(String result)
    {
        if (activity.dialog != null)
        {
            activity.dialog.dismiss();
        }
        // A null reply from a fault with no fault string is treated as "error".
        if (result == null || "error".equals(result))
        {
            activity.showToast(activity.getString(R.string.data_error_msg));
        }
        else
        {
            if ("1".equals(result))
            {
                activity.showToast(activity.getString(R.string.send_verify_success));
                // 初始化定时器
                activity.countdownFinished = false;
                // Each success creates a new Timer in the countdownTimer field. Its period is 1000
                // ms with delay 0, so the first tick comes at once and CountdownHandler cancels
                // the timer about 120 seconds later.
                activity.countdownTimer = new Timer();
                // 设置定时器为每隔1000毫秒发送一次提示，该提示由handler实现
                activity.countdownTimer.scheduleAtFixedRate(
                        new CountdownTimerTask(activity),
                        0, 1000);
                // 设置输入框为不可用的状态
                activity.phoneEdit.setKeyListener(null);
                // With the key listener removed and focus and enabled both off, the phone field
                // cannot be edited while the countdown runs.
                activity.phoneEdit.setFocusable(false);
                activity.phoneEdit.setEnabled(false);
            }
            else if ("0".equals(result))
            {
                activity.showToast(activity.getString(R.string.send_verify_defeat));
            }
            else
            {
                // Replies other than "1", "0" and "error", such as a fault string, get the same
                // toast as a failed call.
                activity.showToast(activity.getString(R.string.data_error_msg));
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
        // The dialog is stored on the activity so onPostExecute can close it after the background
        // call.
        activity.dialog = Myprogress.createDialog(activity.getString(R.string.text_wait));
        activity.dialog.show();
    }
}
