/*
 * Background task that asks the personal-center SOAP service to change the online status, by
 * calling changeOnlineStatus with two string arguments. The outcome is applied to the MenuFragment
 * that started it. onPreExecute shows a progress dialog kept in the fragment's logoutDialog.
 * doInBackground makes the call and writes the reply into the fragment's userId field.
 * onPostExecute closes that dialog and either flips the fragment's online flag or reverts its
 * switch button; a reply of "1" is success, and anything else is failure.
 */
package com.pelletia.smarthome_doctor;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class OnlineStatusTask extends AsyncTask {

	final MenuFragment fragment;

	public OnlineStatusTask(MenuFragment arg0) {
		this.fragment = arg0;
	}

	protected final Object doInBackground(Object... arg0) {
		// The arguments are copied into a String[], whether execute got one or separate Strings.
		return this.requestOnlineStatus(java.util.Arrays.copyOf(arg0, arg0.length, String[].class));
	}

	/**
	 * On success the new state is the opposite of the fragment's current online flag, so the reply
	 * does not say which way the switch moved. For example, online false plus reply "1" leaves
	 * online true and the status "01".
	 */
	protected final void onPostExecute(Object userId) {
		userId = (String) userId;
		if (this.fragment.logoutDialog != null) {
			this.fragment.logoutDialog.dismiss();
		}
		// Null or "error" means the call itself failed, so the switch is reverted and a network
		// toast follows the failure toast.
		if (userId == null || "error".equals((userId))) {
			this.fragment.switchButton.revertState();
			Toast.makeText(this.fragment.getActivity(), "状态切换失败", Toast.LENGTH_SHORT).show();
			Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.Network_connection_is_abnormal),
					Toast.LENGTH_SHORT).show();
		} else {
			if (userId.equals("1")) {
				// 修改成功
				// 改变在线状态
				if (!this.fragment.online) {
					this.fragment.online = true;
					AppConfig.isOnline = true;
					AppConfig.currentUserInfo.setOnlineStatus("01");
					this.fragment.uploadOnlinePressButtonNumber();
				} else {
					this.fragment.online = false;
					AppConfig.isOnline = false;
					AppConfig.currentUserInfo.setOnlineStatus("00");
					this.fragment.uploadOnlinePressButtonNumber();
				}
				SharedPreferences onlineFlagprefes = this.fragment.getActivity().getSharedPreferences(
						"firstTimeTohere", this.fragment.getActivity().MODE_PRIVATE);
				onlineFlagprefes.edit().putInt("firstTimeTohere", 1).commit();
			} else {
				// 修改失败
				this.fragment.switchButton.revertState();
				Toast.makeText(this.fragment.getActivity(), "状态切换失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		new Myprogress(this.fragment.getActivity());
		this.fragment.logoutDialog = Myprogress
				.createDialog(this.fragment.getString(R.string.ResetOnlineStatusFailed));
		this.fragment.logoutDialog.show();
	}

	/**
	 * Expects at least two strings, sent as arg0 and arg1 in that order; with fewer,
	 * ArrayIndexOutOfBoundsException is thrown on the background thread.
	 */
	private String requestOnlineStatus(String[] arg0) {
		// 指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(AppConfig.personalCenterUrl, "changeOnlineStatus");
		rpc.addProperty("arg0", arg0[0]);
		rpc.addProperty("arg1", arg0[1]);
		HttpTransportSE ht = new HttpTransportSE(AppConfig.infoUrl);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);

		envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);
		String soapAction = AppConfig.personalCenterUrl + "changeOnlineStatus";
		try {
			ht.call(soapAction, envelope);
			if (envelope.bodyIn != null) {
				if (envelope.bodyIn instanceof SoapFault) {
					String str = ((SoapFault) envelope.bodyIn).faultstring;
					// A SOAP fault's text is returned as the result, so onPostExecute treats it as
					// a plain failure.
					return this.fragment.userId = str;
				} else {
					SoapObject result = (SoapObject) envelope.bodyIn;
					// The first property of the response body is taken as the reply, and its
					// string form is what onPostExecute compares.
					this.fragment.userId = result.getProperty(0).toString();
				}
			} else {
				this.fragment.userId = "error";
			}
		} catch (IOException e) {
			this.fragment.userId = "error";
			e.printStackTrace();

		} catch (XmlPullParserException e) {
			this.fragment.userId = "error";
			e.printStackTrace();
		}
		return this.fragment.userId;

	}
}
