/*
 * Checks a verification code against the checkVerificationcode SOAP operation off the main thread,
 * and moves the forgot-password flow on when the code is accepted. doInBackground turns its
 * arguments into strings and calls requestCheckVerificationCode, which stores the reply in the
 * activity's extraText and returns it. onPreExecute shows a progress dialog kept in
 * activity.dialog, so onPostExecute can dismiss it before acting on the reply. A "1" reply opens
 * the password-setting screen with activity.phone, null or "error" shows a connection error, and
 * "0" shows a not-confirmed message; nextButton is re-enabled after every reply.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 验证验证码
 */

public class CheckVerificationCodeTask extends
AsyncTask {
	final PersonalCenter_ForgetPassword_VerificationCode_Activity activity;

	public CheckVerificationCodeTask(final PersonalCenter_ForgetPassword_VerificationCode_Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// Arrays.copyOf with String[].class throws ArrayStoreException if any argument is not a
		// String, and at least two arguments are needed because params[0] and params[1] are both
		// read.
		return requestCheckVerificationCode(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private String requestCheckVerificationCode(final String... params) {
		final String METHOD_NAME = "checkVerificationcode";

		// 2、在SoapObject对象中要使用webservice提供的方法
		final SoapObject soapObject = new SoapObject(
				AppConfig.loginCheckBaseUrl, METHOD_NAME);
		// 3、使用soapObject对象对webservice中的若干属性赋值
		soapObject.addProperty("arg0", params[0]);
		soapObject.addProperty("arg1", params[1]); // 验证码

		final HttpTransportSE ht = new HttpTransportSE(AppConfig.loginCheckUrl);

		// 4、创建SoapSerializationEnvelope对象，且对SoapSerializationEnvelope对象的基本属性赋值
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER10);
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);
		// The SOAP action is the namespace and METHOD_NAME joined by plain concatenation, with no
		// separator added between them.
		final String soap_action = new StringBuilder().append(
				AppConfig.loginCheckBaseUrl).append(METHOD_NAME).toString();

		try {
			// 5、调用webservice调用（第一个参数为定义好的命名空间和方法名，第二个参数命名空间为envelope）
			ht.call(soap_action, envelope);
			// 6、保存执行的方法执行完毕后的结果
			if (envelope.bodyIn == null) {
				// A missing body is mapped to "error", so onPostExecute reports it as a connection
				// failure.
				activity.extraText = "error";

			} else if (envelope.bodyIn instanceof SoapFault) {
				final SoapFault soapfault = (SoapFault) envelope.bodyIn;
				// The fault text is passed through as the result; it matches none of "error", "1"
				// or "0", so onPostExecute shows no dialog for it, unless faultstring is null,
				// which is handled like "error".
				activity.extraText = soapfault.faultstring;

			} else {
				final SoapObject soapResult = (SoapObject) envelope.bodyIn;
				// The first property of the response, as a string, is the status code that
				// onPostExecute branches on.
				activity.extraText = soapResult.getProperty(0)
						.toString();

			}

		} catch (final IOException e) {
			// Network and XML parse failures both become "error"; the stack trace is only printed.
			activity.extraText = "error";
			e.printStackTrace();
		} catch (final XmlPullParserException e) {
			activity.extraText = "error";
			e.printStackTrace();
		}

		// Returning the field rather than a local leaves the reply readable on the activity, where
		// GetVerificationCodeTask also writes this same field.
		return activity.extraText;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		activity.dialog = new Myprogress(activity).createDialog(activity.getString(R.string.data_requesting));
		activity.dialog.show();
	}

	@Override
	protected void onPostExecute(final Object result) {
		final String resultString = (String) result;
		Log.e("返回的结果-----------》", String.valueOf(resultString));
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// Null is tested first, so a null reply never reaches equals and is reported the same way
		// as "error".
		if (resultString == null
				|| "error".equals(resultString)) {
			activity.showErrorDialog(activity.getString(
					R.string.data_unconnect).toString());

		} else if ("1".equals(resultString)) {
			final Intent intent = new Intent();
			intent.setClass(
					activity,
					PersonalCenter_ForgetPassword_Setting_Activity.class);
			// The phone travels under the "inputphone" key to the setting screen; this task does
			// not finish the current activity.
			intent.putExtra("inputphone", activity.phone);
			activity.startActivity(intent);

		} else if ("0".equals(resultString)) {

			activity.showErrorDialog(activity
					.getString(R.string.personcenter_getverification_notsure));

		}
		// Runs after every branch, including replies that match none of the cases.
		activity.nextButton.setEnabled(true);

	}

}
