/*
 * Saves the user's personal skills through the resetPersonalSkills SOAP operation, sending
 * params[0] and params[1] as arg0 and arg1. onPreExecute shows a progress dialog. doInBackground
 * leaves the reply in activity.pendingSkills. onPostExecute dismisses the dialog and maps the
 * reply to a message. On "1" it also updates AppConfig.currentUserInfo.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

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
 * 重置个人专长信息异步类
 */
public final class PersonalSkillsTask extends AsyncTask<String, Void, String> {
	final PersonalCenter_Skills_Activity activity;

	public PersonalSkillsTask(PersonalCenter_Skills_Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return resetSkills(params);
	}

	/*
	 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	private String resetSkills(String... params) {
		// The namespace is infoListBaseUrl and the endpoint infoUrl2; the action is namespace +
		// "resetPersonalSkills".
		String nameSpace = AppConfig.infoListBaseUrl;
		// 1、创建SoapObject对象

		SoapObject soapObject = new SoapObject(nameSpace, "resetPersonalSkills");
		soapObject.addProperty("arg0", params[0]);
		soapObject.addProperty("arg1", params[1]);
		// 2、创建HttpTransportSE对象|传递WebService服务器地址
		HttpTransportSE transport = new HttpTransportSE(AppConfig.infoUrl2);

		// 3、使用soap1.0协议创建SoapSerializationEnvelope对象
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);

		soapEnvelope.bodyOut = soapObject;// 由于是发送请求，所以是设置bodyOut
		soapEnvelope.setOutputSoapObject(soapObject);
		String soap_action = nameSpace + "resetPersonalSkills";
		try {
			// 4、调用WebService
			transport.call(soap_action, soapEnvelope);

			// pendingSkills becomes a fault's text, the first property as text, or "error" when
			// the body is missing or the call throws.
			if (soapEnvelope.bodyIn != null) {

				// 获取返回的数据

				if (soapEnvelope.bodyIn instanceof SoapFault) {
					activity.pendingSkills = ((SoapFault) soapEnvelope.bodyIn).faultstring;
				} else {

					SoapObject result = (SoapObject) soapEnvelope.bodyIn;
					// 获取返回的结果
					activity.pendingSkills = result.getProperty(0).toString();
				}
			} else {
				activity.pendingSkills = "error";
			}
		} catch (IOException e) {
			// 异常处理
			activity.pendingSkills = "error";
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			activity.pendingSkills = "error";
			e.printStackTrace();
		}

		return activity.pendingSkills;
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
		// 取得接口返回值，处理数据
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// Null or "error" shows the generic error and stops before the flag checks.
		if (result == null || result.equals("error")) {
			activity.showMessageDialog(activity.getString(R.string.error).toString());
			return;
		}

		String flag = result.toString();
		if ("1".equals(flag)) {// 操作成功
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}

			// The stored skills are read from skillsEdit at completion time, not taken from the
			// params that were sent.
			AppConfig.currentUserInfo.setPersonalSkills(activity.skillsEdit.getText()
					.toString());

			activity.showMessageDialog(activity.getString(R.string.text_dialog_save)
					.toString());
		} else if ("0".equals(flag)) {
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}

			activity.showMessageDialog(activity.getString(
					R.string.operate_failed).toString());
		} else {
			// Any reply other than "1" or "0", for example fault text, shows the generic error.
			activity.showMessageDialog(activity.getString(R.string.error)
					.toString());
		}
	}
}
