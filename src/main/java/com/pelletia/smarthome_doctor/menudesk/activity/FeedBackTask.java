/*
 * Sends one feedback text to a SOAP service on a background thread and reports the outcome on the
 * feedback screen. onPreExecute shows a progress dialog and stores it on the activity.
 * doInBackground calls the service and writes the reply text into the activity's result field.
 * onPostExecute closes that dialog, picks a prompt from the reply and re-enables the submit
 * button. The task reads and writes the activity's feedbackDialog, result and submitButton fields
 * directly, so the activity must have finished onCreate before execute is called.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.os.AsyncTask;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * Feed_Back Task 类
*/
public final class FeedBackTask extends AsyncTask {
	final PersonalCenter_FeedBack_Activity activity;	//全局 activity

	public FeedBackTask(PersonalCenter_FeedBack_Activity activity) {
		this.activity = activity;
	}

	/**
	 * 将提交的反馈信息,通过webservice传到服务端
	 * @param arguments	参数 数组 包含 用户id 和 反馈内容
	 * @return	反馈 结果
     */
	@Override
	protected final Object doInBackground(Object... arguments) {

		String methodName = "feedBack";
		SoapObject soapObject = new SoapObject(AppConfig.personalCenterAltUrl, methodName);
		// The activity calls execute with a String[], which Java passes as the varargs array
		// itself, so this cast holds at runtime; the array must be {userId, content}, and fewer
		// than two elements throws ArrayIndexOutOfBoundsException.
		soapObject.addProperty("arg0",((String[]) arguments)[0]);
		soapObject.addProperty("arg1",((String[]) arguments)[1]);
		HttpTransportSE transport = new HttpTransportSE(AppConfig.loginUrl);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);
		// The SOAP action is the namespace with the method name appended.
		String endPointUrl = AppConfig.personalCenterAltUrl + methodName;  //终端链接

		try {
			transport.call(endPointUrl, envelope);// 调用连接
			// A null body, an IOException and an XmlPullParserException all set the result to
			// "error", which onPostExecute reports as a network problem.
			if (envelope.bodyIn != null) {
				// A fault's text becomes the result; because it is neither "1", "0" nor "error",
				// onPostExecute shows no prompt for it and only re-enables the button.
				if (envelope.bodyIn instanceof SoapFault) {
					String errorString = ((SoapFault) envelope.bodyIn).faultstring;
					activity.result = errorString;
				} else {
					SoapObject result = (SoapObject) envelope.bodyIn;
					// Only the first property of the reply is read; onPostExecute acts only on "1"
					// (success) and "0" (failure).
					String test = result.getProperty(0).toString();
					activity.result = test;
				}
			} else {
				activity.result =  "error";
			}//else
		} catch (IOException e) {
			activity.result =  "error";
			e.printStackTrace();

		} catch (XmlPullParserException e) {
			activity.result =  "error";
			e.printStackTrace();
		}//catch xml

        // Delivered to onPostExecute as data and also left in activity.result.
        return activity.result;
    }


    /**
	 * 反馈结果
	 * @param data  反馈 结果
     */
	@Override
	protected final void onPostExecute(Object data) {

		final String result = (String) data;//结果
		//关闭 feedbackDialog 对话框
		if (activity.feedbackDialog != null) activity.feedbackDialog.dismiss();
		// Outcomes: "1" shows the success dialog, whose button goes back; "0" shows the failure
		// prompt; null or "error" shows the network prompt; any other text shows nothing.
		if (result != null && !"error".equals(result)) {  //结果不为空
			if ("1".equals(result)) {
                //弹出提示框，样式为 R.style.dialog_untran
                final NiftyDialogBuilder dialog = new NiftyDialogBuilder(activity, R.style.dialog_untran);
                dialog.a(activity.getString(R.string.feedback)).a(activity.getResources().getColor(R.color.dialogtitle))
                        .b("　　" + activity.getString(R.string.feedback_success)).b(activity.getResources().getColor(R.color.dialogtitle)).a(false).b().a(DialogEffect.Flipv)
                        .d(activity.getString(R.string.dialog_addfriend_ok))
                        .b(new BackClickListener(activity)).show();
            } else {
                //反馈result 错误的提示框
                if ("0".equals(result)) {                                             //反馈失败
                    activity.showDialog(activity.getString(R.string.feedback_failure));
                }
            }

        } else {                                                                  //结果为空或出错
            activity.showDialog(activity.getString(R.string.netstatic_feedback).toString());
        }//else
        // This runs on every path, so the button disabled in onClick becomes usable again after a
        // failure too.
        activity.submitButton.setEnabled(true);                                              //恢复 提交按钮 的可用性
    }

    /**
     * 初始化 反馈 提示框
     */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		Myprogress myprogress = new Myprogress(activity);
		// Stored on the activity so that onPostExecute can dismiss it.
		activity.feedbackDialog = myprogress.createDialog(activity.getString(R.string.menudesk_feedbacking));         //正在反馈
		activity.feedbackDialog.show();
	}//preExecute
}
