/*
 * Fetches personal info through the queryPersonalInfo SOAP operation on the info service and shows
 * it on the information activity. The background call stores the reply in the activity's
 * pendingText and returns it, and the progress dialog in activity.dialog is shown before the call
 * and dismissed after it. The reply is read as JSON with a "flag" and a "result"; the result
 * itself holds JSON with "introduction" and "personalskills", which are copied into
 * AppConfig.currentUserInfo and into the intro and skills views. Null, "error", a flag other than
 * "1" or malformed JSON leave the screen unchanged.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class QueryPersonalInfoTask extends AsyncTask {

	final PersonalCenter_Information_Activity activity;
	public QueryPersonalInfoTask(final PersonalCenter_Information_Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// Needs at least one argument, all of them Strings.
		return requestPersonalInfo(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private String requestPersonalInfo(final String... params) {
		final String METHOD_NAME = "queryPersonalInfo";

		// 2、在SoapObject对象中要使用webservice提供的方法
		// @1 命名空间（）
		// @2 需要调用的方法名（webservice的方法名）
		final SoapObject soapObject = new SoapObject(AppConfig.infoListBaseUrl,
				METHOD_NAME);
		// 3、使用soapObject对象对webservice中的若干属性赋值
		soapObject.addProperty("arg0", params[0]);

		final HttpTransportSE ht = new HttpTransportSE(AppConfig.infoUrl2);

		// 4、创建SoapSerializationEnvelope对象，且对SoapSerializationEnvelope对象的基本属性赋值
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER10);
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);
		// The action is the info namespace and the operation name concatenated.
		final String soap_action = new StringBuilder().append(AppConfig.infoListBaseUrl)
				.append(METHOD_NAME).toString();

		try {
			// 5、调用webservice调用（第一个参数为定义好的命名空间和方法名，第二个参数命名空间为envelope）
			ht.call(soap_action, envelope);

			// 6、保存执行的方法执行完毕后的结果
			if (envelope.bodyIn == null) {
				// A missing body becomes "error", which onPostExecute skips without showing
				// anything.
				activity.pendingText = "error";

			} else if (envelope.bodyIn instanceof SoapFault) {
				final SoapFault soapfault = (SoapFault) envelope.bodyIn;
				// Unless it happens to be a JSON object, the fault text fails to parse in
				// onPostExecute and nothing is shown.
				activity.pendingText = soapfault.faultstring;

			} else {
				final SoapObject soapResult = (SoapObject) envelope.bodyIn;
				// The first response property is the JSON text that onPostExecute parses.
				activity.pendingText = soapResult.getProperty(0)
						.toString();
			}

		} catch (final IOException e) {
			// I/O and XML parse failures both become "error".
			activity.pendingText = "error";
			e.printStackTrace();
		} catch (final XmlPullParserException e) {
			activity.pendingText = "error";
			e.printStackTrace();
		}

		return activity.pendingText;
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
		Log.e("返回值--------》", String.valueOf(resultString));
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// Every JSON error below is caught at the end, so a bad reply only prints a stack trace.
		try {

			if (resultString == null
					|| "error".equals(resultString)) {
				activity.getString(R.string.data_unconnect);
			}else{
				final JSONObject object = new JSONObject(resultString);
				// getString throws if "flag" is missing, which lands in the catch; a flag that is
				// present but not "1" is ignored.
				if ("1".equals(object.getString("flag"))) {

					final String result2 = object.getString("result");
					// getString returns the value as text, so "result" is parsed a second time as
					// its own JSON object.
					final JSONObject object2 = new JSONObject(result2);

					final String skill_content = object2.getString("personalskills");
					final String introduction_content = object2.getString("introduction");
					// Both keys are read before anything is stored, so a missing key throws and
					// leaves the user info and the views as they were.
					AppConfig.currentUserInfo.setIntroduction(introduction_content);
					AppConfig.currentUserInfo.setPersonalSkills(skill_content);

					activity.introView.setText(introduction_content);
					// An empty value still replaces the text but does not change visibility, so a
					// view that was hidden earlier stays hidden.
					if(introduction_content.length() > 0){
						activity.introView.setVisibility(View.VISIBLE);
					}
					activity.skillsView.setText(skill_content);
					if(skill_content.length() > 0){
						activity.skillsView.setVisibility(View.VISIBLE);
					}

				}
			}



		} catch (final JSONException e1) {
			e1.printStackTrace();
		}

	}

}
