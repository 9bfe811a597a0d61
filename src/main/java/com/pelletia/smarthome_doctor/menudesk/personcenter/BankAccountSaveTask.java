/*
 * Saves the user's bank account through the resetAccountBank SOAP operation and, on success,
 * copies the chosen bank and card number into AppConfig.currentUserInfo. onPreExecute shows a
 * progress dialog stored in activity.dialog. doInBackground sends the first three string params as
 * arg0 to arg2 and leaves the reply in activity.bankName. onPostExecute dismisses the dialog and
 * then branches on that reply. The caller must pass at least three params, or building the request
 * throws.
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
 * 保存银行账户信息异步类
 */
public final class BankAccountSaveTask extends
		AsyncTask<String, Void, String> {
	/**
	 * The owning bank screen. bankName is written on the worker thread; dialog, the spinner,
	 * bankList, selectedIndex and the card input are used on the UI thread.
	 */
	final PersonalCenter_BankDiscount_Activity activity;

	public BankAccountSaveTask(PersonalCenter_BankDiscount_Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return resetAccountBank(params);
	}

	/*
	 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	private String resetAccountBank(String... params) {
		// The namespace also prefixes the SOAP action, so the action sent is namespace +
		// "resetAccountBank".
		String nameSpace = AppConfig.infoBaseUrl2;
		// 1、创建SoapObject对象

		SoapObject soapObject = new SoapObject(nameSpace, "resetAccountBank");
		soapObject.addProperty("arg0", params[0]);
		soapObject.addProperty("arg1", params[1]);
		soapObject.addProperty("arg2", params[2]);
		// 2、创建HttpTransportSE对象|传递WebService服务器地址
		HttpTransportSE transport = new HttpTransportSE(AppConfig.infoUrl2);

		// 3、使用soap1.0协议创建SoapSerializationEnvelope对象
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);

		soapEnvelope.bodyOut = soapObject;// 由于是发送请求，所以是设置bodyOut
		soapEnvelope.setOutputSoapObject(soapObject);
		String soap_action = nameSpace + "resetAccountBank";
		try {
			// 4、调用WebService
			transport.call(soap_action, soapEnvelope);

			// The reply becomes a fault's faultstring, the first response property as text, or the
			// sentinel "error" when there is no body or the call throws. It is kept in
			// activity.bankName and also returned, so onPostExecute receives the same string.
			if (soapEnvelope.bodyIn != null) {

				// 获取返回的数据
				if (soapEnvelope.bodyIn instanceof SoapFault) {
					activity.bankName = ((SoapFault) soapEnvelope.bodyIn).faultstring;
				} else {

					SoapObject result = (SoapObject) soapEnvelope.bodyIn;
					// 获取返回的结果
					activity.bankName = result.getProperty(0).toString();
				}
			} else {
				activity.bankName = "error";
			}
		} catch (IOException e) {
			// 异常处理
			activity.bankName = "error";
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			activity.bankName = "error";
			e.printStackTrace();
		}

		return activity.bankName;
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
		// Network and parse failures arrive here as "error". A fault string that is neither "1"
		// nor "0" matches no branch below, so nothing is shown for it.
		if (result == null || result.equals("error")) {
			activity.showMessageDialog(activity.getString(R.string.error)
					.toString());
			return;
		}

		// "1" means saved. selectedIndex is a spinner position, and BankListLoadTask fills the
		// spinner in bankList order, so for example position 1 picks the second bank's name map.
		if ("1".equals(result)) {
				activity.selectedBank = activity.bankSpinner.getSelectedItem()
						.toString().trim();
				String bankName = activity.bankList.get(activity.selectedIndex)
						.get("name");
				// The bank and card number written to the user copy are read from the views at
				// completion time, not taken from the params that were sent.
				activity.cardNumber = activity.cardNumberInput.getText()
						.toString().trim();

				AppConfig.currentUserInfo.setAccountBank(bankName);
				AppConfig.currentUserInfo.setBankAccount(activity.cardNumber);

				activity.showInfoDialog(activity
						.getString(R.string.success).toString());

		} else if ("0".equals(result)) {

			// "0" shows the save-failed alert, and currentUserInfo is left unchanged.
			activity.showAlertDialog(activity.getString(R.string.save_failed));

		}

	}
}
