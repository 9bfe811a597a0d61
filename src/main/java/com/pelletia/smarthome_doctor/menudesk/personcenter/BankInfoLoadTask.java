/*
 * Loads the current bank account through the queryBankInfo SOAP operation and fills the bank
 * screen's views from the JSON reply. onPreExecute shows a progress dialog. doInBackground sends
 * params[0] as arg0 and leaves the raw reply in activity.bankName. onPostExecute dismisses the
 * dialog and shows an error for null or "error"; otherwise it parses the JSON. Nothing visible
 * happens when flag is not "1" or the JSON is malformed.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询银行账户信息异步类
 */
public final class BankInfoLoadTask extends
		AsyncTask<String, Void, String> {
	final PersonalCenter_BankDiscount_Activity activity;

	public BankInfoLoadTask(PersonalCenter_BankDiscount_Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return queryBankInfo(params);
	}

	/*
	 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	private String queryBankInfo(String... params) {
		// The namespace comes from infoListBaseUrl while the endpoint is infoUrl2; the action
		// string is namespace + "queryBankInfo".
		String nameSpace = AppConfig.infoListBaseUrl;
		// 1、创建SoapObject对象

		SoapObject soapObject = new SoapObject(nameSpace, "queryBankInfo");
		soapObject.addProperty("arg0", params[0]);
		// 2、创建HttpTransportSE对象|传递WebService服务器地址
		HttpTransportSE transport = new HttpTransportSE(AppConfig.infoUrl2);

		// 3、使用soap1.0协议创建SoapSerializationEnvelope对象
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);

		soapEnvelope.bodyOut = soapObject;// 由于是发送请求，所以是设置bodyOut
		soapEnvelope.setOutputSoapObject(soapObject);
		String soap_action = nameSpace + "queryBankInfo";
		try {
			// 4、调用WebService
			transport.call(soap_action, soapEnvelope);

			// The reply rule is the same as in the other tasks: a fault's text, the first property
			// as text, or "error" when the body is missing or the call throws.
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
		if (result == null || result.equals("error")) {
			activity.showMessageDialog(activity.getString(R.string.error)
					.toString());
			return;
		}

		try {
			// The expected shape is {"flag":"1","result":...}. result is read with getString and
			// parsed again, so it may arrive either as a nested object or as JSON text.
			JSONObject jsonObject = new JSONObject(result);
			String flag = jsonObject.getString("flag");
			if ("1".equals(flag)) {// 操作成功
				String result1 = jsonObject.getString("result");
				JSONObject jsonObject1 = new JSONObject(result1);

				// getString throws JSONException when a key is absent. Because all five keys are
				// read before any view is set, a reply missing one of them leaves every view
				// unchanged. That includes accountbank, whose value is otherwise discarded.
				String bankname = jsonObject1.getString("bankname");
				jsonObject1.getString("accountbank");
				String accountname = jsonObject1.getString("accountname");
				String identitynumber = jsonObject1.getString("identitynumber");
				String bankaccount = jsonObject1.getString("bankaccount");
				// 身份证号中间部分以*遮挡
				String sfhm = identitynumber.length() >= 14
						? identitynumber.substring(0, 4)+"**********"+identitynumber.substring(14)
						: identitynumber.replaceAll(".", "*");

				// bankNameView gets the bank name, accountLabel the account holder, and
				// cardNumberInput the account number, which stays editable for a later save.
				activity.bankNameView.setText(bankname);
				activity.accountLabel.setText(accountname);
				// bankLabel gets the masked identity number: first 4 characters, ten asterisks,
				// then everything from index 14, so 18 characters show as 4 + 10 + 4. Fewer than
				// 14 characters are shown with every character replaced by an asterisk.
				activity.bankLabel.setText(sfhm);
				activity.cardNumberInput.setText(bankaccount);
			}
		} catch (JSONException e) {
			// A malformed reply is only logged; the user sees no message.
			e.printStackTrace();
		}
	}
}
