/*
 * Asks the server for a verification code through the getVerificationcode SOAP operation, sending
 * params[0] as arg0. On a "1" reply it opens the verification-code screen. onPreExecute shows a
 * progress dialog. doInBackground leaves the reply in activity.pendingCode. onPostExecute
 * dismisses the dialog before any message or navigation.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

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
 * 请求获取验证码异步类
 */
public final class ForgetPasswordCodeTask extends
		AsyncTask<String, Void, String> {
	final PersonalCenter_ForgetPassword_Activity activity;

	public ForgetPasswordCodeTask(
			PersonalCenter_ForgetPassword_Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestVerificationCode(params);
	}

	/*
	 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	private String requestVerificationCode(String... params) {
		// This task uses the login-check namespace and URL, not the info endpoints; the action is
		// namespace + "getVerificationcode".
		String nameSpace = AppConfig.loginCheckBaseUrl;
		// 1、创建SoapObject对象

		SoapObject soapObject = new SoapObject(nameSpace, "getVerificationcode");
		soapObject.addProperty("arg0", params[0]);
		// 2、创建HttpTransportSE对象|传递WebService服务器地址
		HttpTransportSE transport = new HttpTransportSE(
				AppConfig.loginCheckUrl);

		// 3、使用soap1.0协议创建SoapSerializationEnvelope对象
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);

		soapEnvelope.bodyOut = soapObject;// 由于是发送请求，所以是设置bodyOut
		soapEnvelope.setOutputSoapObject(soapObject);
		String soap_action = nameSpace + "getVerificationcode";
		try {
			// 4、调用WebService
			transport.call(soap_action, soapEnvelope);

			// pendingCode becomes a fault's text, the first property as text, or "error" when the
			// body is missing or the call throws.
			if (soapEnvelope.bodyIn != null) {

				// 获取返回的数据
				if (soapEnvelope.bodyIn instanceof SoapFault) {
					activity.pendingCode = ((SoapFault) soapEnvelope.bodyIn).faultstring;
				} else {

					SoapObject result = (SoapObject) soapEnvelope.bodyIn;
					// 获取返回的结果
					activity.pendingCode = result.getProperty(0).toString();
				}
			} else {
				activity.pendingCode = "error";
			}
		} catch (IOException e) {
			// 异常处理
			activity.pendingCode = "error";
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			activity.pendingCode = "error";
			e.printStackTrace();
		}

		return activity.pendingCode;
	}

	/*
	 * 该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.dialog = new Myprogress(activity).createDialog(activity
				.getString(R.string.loading));
		activity.dialog.show();

	}

	/*
	 * 运行在UI线程当中，可以对UI空间进行设置
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		Log.e("返回的结果-----------》", String.valueOf(result));

		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// 取得接口返回值，处理数据
		if (result == null || "error".equals(result)) {
			activity.showMessageDialog(activity.getString(R.string.error)
					.toString());
			return;
		}

			// The phone number passed as "inputphone" is read from phoneInput at completion time,
			// so it is the field's current text, not necessarily the params[0] that was sent.
			if ("1".equals(result)) {// 操作成功

				Intent intent = new Intent();
				intent.setClass(activity,
						PersonalCenter_ForgetPassword_VerificationCode_Activity.class);
				intent.putExtra("inputphone", activity.phoneInput.getText().toString());
				activity.startActivity(intent);

			} else if ("0".equals(result)) {

				// "0" shows the verificationcoded message. Any other reply, such as fault text,
				// shows nothing.
				activity.showMessageDialog(activity
						.getString(R.string.verificationcoded));
			}
	}
}
