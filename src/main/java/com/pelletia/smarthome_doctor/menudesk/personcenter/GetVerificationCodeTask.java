/*
 * Asks the getVerificationcode SOAP operation to send a code and, when it reports success, starts
 * the resend countdown. The background call stores the reply in the activity's extraText and
 * returns it, while onPreExecute and onPostExecute show and dismiss the progress dialog kept in
 * activity.dialog. A "1" reply records startTime and schedules CountdownTimerTask2 on a new Timer,
 * keeping resendButton disabled; null, "error" and "0" show an error and re-enable the button. Any
 * other reply, such as a fault text, only closes the progress dialog.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;
import java.util.Timer;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class GetVerificationCodeTask extends
AsyncTask {
	final PersonalCenter_ForgetPassword_VerificationCode_Activity activity;

	public GetVerificationCodeTask(final PersonalCenter_ForgetPassword_VerificationCode_Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// Needs at least one argument, all of them Strings, or the copy or the params[0] read
		// throws.
		return requestVerificationCode(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	// 发送手机号参数，获取对应的验证码
	private String requestVerificationCode(final String... params) {
		final String METHOD_NAME = "getVerificationcode";

		// 2、在SoapObject对象中要使用webservice提供的方法
		final SoapObject soapObject = new SoapObject(
				AppConfig.loginCheckBaseUrl, METHOD_NAME);
		// 3、使用soapObject对象对webservice中的若干属性赋值
		soapObject.addProperty("arg0", params[0]);

		final HttpTransportSE ht = new HttpTransportSE(AppConfig.loginCheckUrl);

		// 4、创建SoapSerializationEnvelope对象，且对SoapSerializationEnvelope对象的基本属性赋值
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER10);
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);
		// The action is the namespace and the operation name concatenated, with nothing between
		// them.
		final String soap_action = new StringBuilder().append(
				AppConfig.loginCheckBaseUrl).append(METHOD_NAME).toString();

		try {
			// 5、调用webservice调用（第一个参数为定义好的命名空间和方法名，第二个参数命名空间为envelope）
			ht.call(soap_action, envelope);
			// 6、保存执行的方法执行完毕后的结果
			if (envelope.bodyIn == null) {
				// A missing body is reported as a connection failure.
				activity.extraText = "error";

			} else if (envelope.bodyIn instanceof SoapFault) {
				final SoapFault soapfault = (SoapFault) envelope.bodyIn;
				// The fault text goes through as the result; it matches none of the handled codes
				// unless it is null.
				activity.extraText = soapfault.faultstring;

			} else {
				final SoapObject soapResult = (SoapObject) envelope.bodyIn;
				activity.extraText = soapResult.getProperty(0)
						.toString();
			}

		} catch (final IOException e) {
			// I/O and XML parse failures both become "error", which onPostExecute turns into the
			// connection-error dialog.
			activity.extraText = "error";
			e.printStackTrace();
		} catch (final XmlPullParserException e) {
			activity.extraText = "error";
			e.printStackTrace();
		}

		// CheckVerificationCodeTask writes this same extraText field.
		return activity.extraText;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// The dialog is stored on the activity so onPostExecute can dismiss it.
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

		// Null is tested first, so equals is never called on it.
		if (resultString == null
				|| "error".equals(resultString)) {
			activity.showErrorDialog(activity.getString(
					R.string.data_unconnect).toString());
			activity.resendButton.setEnabled(true);

		} else if ("1".equals(resultString)) {

			activity.startTime = System.currentTimeMillis();
			// The new Timer replaces the activity's countdownTimer field, and
			// CountdownHandlerCallback cancels the timer held in that field when the count reaches
			// zero.
			activity.countdownTimer = new Timer();
			// A delay of 0 and a period of 1000 ms fire the first tick at once, so with the
			// counter at 121 the button shows 120 right away, then one less each second until
			// zero.
			activity.countdownTimer.scheduleAtFixedRate(
					new CountdownTimerTask2(activity), 0, 1000);
			// The button stays disabled here; CountdownHandlerCallback re-enables it when the
			// count ends.
			activity.resendButton.setEnabled(false);


		} else if ("0".equals(resultString)) {

			activity.showErrorDialog(activity.getString(R.string.personcenter_getverification_fail_sure));
			activity.resendButton.setEnabled(true);
		}

	}

}
