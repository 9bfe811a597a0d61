/*
 * Loads the list of banks with the getAccountBankById SOAP operation, sending params[0] as arg0,
 * and builds the bank spinner from it. On a "1" flag, onPostExecute replaces activity.bankList,
 * sets the adapter and calls findSelectedBankIndex. It then selects activity.matchIndex and only
 * afterwards attaches BankSpinnerSelectListener. The raw reply travels through activity.bankName,
 * the same field the other bank tasks use.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询银行列表和当前用户银行异步加载类
 */
public final class BankListLoadTask extends
		AsyncTask<String, Void, String> {
	final PersonalCenter_BankDiscount_Activity activity;

	public BankListLoadTask(PersonalCenter_BankDiscount_Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return queryAccountBank(params);
	}

	/*
	 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	private String queryAccountBank(String... params) {
		// The action string is namespace + "getAccountBankById", sent to infoUrl2.
		String nameSpace = AppConfig.infoBaseUrl2;
		// 1、创建SoapObject对象

		SoapObject soapObject = new SoapObject(nameSpace, "getAccountBankById");
		soapObject.addProperty("arg0", params[0]);
		// 2、创建HttpTransportSE对象|传递WebService服务器地址
		HttpTransportSE transport = new HttpTransportSE(AppConfig.infoUrl2);

		// 3、使用soap1.0协议创建SoapSerializationEnvelope对象
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);

		soapEnvelope.bodyOut = soapObject;// 由于是发送请求，所以是设置bodyOut
		soapEnvelope.setOutputSoapObject(soapObject);
		String soap_action = nameSpace + "getAccountBankById";
		try {
			// 4、调用WebService
			transport.call(soap_action, soapEnvelope);

			// The reply is a fault's text, the first property as text, or "error" when there is no
			// body or the call throws.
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
		if (result == null || "error".equals(result)) {
			activity.showMessageDialog(activity.getString(R.string.error)
					.toString());
			return;
		}

		try {
			// The expected reply is {"flag":"1","result":[{"code":...,"name":...},...]}. result is
			// read as text and parsed as an array.
			JSONObject jsonObject = new JSONObject(result);
			String flag = jsonObject.getString("flag");
			if ("1".equals(flag)) {// 操作成功
				String result1 = jsonObject.getString("result");
				JSONArray array = new JSONArray(result1);
				// bankList is replaced rather than appended to, so a repeated load does not
				// duplicate banks. If any element lacks code or name, the loop throws before the
				// spinner is touched, but bankList already holds the partly filled new list.
				activity.bankList = new ArrayList<Map<String, String>>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject1 = new JSONObject(array.get(i).toString());

					String code = jsonObject1.getString("code");
					String name = jsonObject1.getString("name");
					Map<String, String> s = new HashMap<String, String>();
					s.put("code", code);
					s.put("name", name);

					activity.bankList.add(s);

				}

				// Names are copied in bankList order, so spinner position i matches bankList index
				// i. For example, [{"code":"01","name":"A"},{"code":"02","name":"B"}] gives
				// entries ["A","B"], and position 1 maps back to code "02".
				String[] expertise = new String[activity.bankList.size()];// 解析出银行名称

				for (int i = 0; i < expertise.length; i++) {
					expertise[i] = activity.bankList.get(i).get("name")
							.toString();
				}

				// Spinner银行下拉框添加Adapter
				ArrayAdapter<String> adapterProfessional = new ArrayAdapter<String>(
						activity, R.layout.spinner, expertise);
				adapterProfessional
						.setDropDownViewResource(R.layout.spinner_dropdown);

				// The adapter uses R.layout.spinner for the closed view and
				// R.layout.spinner_dropdown for the open list.
				activity.bankSpinner.setAdapter(adapterProfessional);
				// 定位当前用户银行在列表中的位置并选中
				activity.findSelectedBankIndex();
				// findSelectedBankIndex runs after bankList is rebuilt and before matchIndex is
				// read, so the selection is computed against the fresh list.
				activity.bankSpinner
						.setSelection(activity.matchIndex, true);

				// 为银行Spinner下拉框添加监听事件
				activity.bankSpinner
						.setOnItemSelectedListener(new BankSpinnerSelectListener(this));
			}
		} catch (JSONException e) {
			// A malformed reply is only logged, and the spinner keeps whatever it showed before.
			e.printStackTrace();
		}
	}
}
