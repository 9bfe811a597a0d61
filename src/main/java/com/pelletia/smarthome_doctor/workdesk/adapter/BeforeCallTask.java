/*
 * Asks the monitor SOAP service whether a VoIP call-back may start, then acts on the answer on the
 * UI thread. doInBackground sends three strings to the beforeCall operation and returns the reply
 * text, which is also left in the adapter's shared envelope and result fields. The value "error"
 * stands for a missing body or any I/O or XML parse failure. onPostExecute maps "1" to
 * adapter.startVoipCall, "0" and "error" to a retry dialog, and "2" to a timeout dialog whose
 * wording depends on the monitor type passed to the constructor.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.os.AsyncTask;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import com.pelletia.smarthome_doctor.util.AppConfig;

/**
 * 
 * 电话回拨WebService前进行判断：0--目前网络不佳，请稍后重试；1--可以回拨；2--超时
 * 
 * 
 */
final class BeforeCallTask extends AsyncTask {

	public BeforeCallTask(WorkDesk_Detail_ListAdapter workDesk_Detail_ListAdapter,String type) {
		this.adapter = workDesk_Detail_ListAdapter;
		// monitorType is read only when the reply is "2": "00" picks the red-warning text, and any
		// other value picks the yellow one.
		this.monitorType = type;
	}

	final WorkDesk_Detail_ListAdapter adapter;
    private String monitorType;
	/**
	 * 电话回拨webservice
	 * 
	 * @param params
	 *            serviceId,doctorId,phoneId
	 */
	private String invokeBeforeCall(String... params) {
		// 创建SoapObject对象，命名空间，方法名称
		SoapObject request = new SoapObject(AppConfig.monitorBaseUrl2,
				"beforeCall");
		// 添加参数
		request.addProperty("arg0", params[0]);
		// params must hold at least three values, otherwise indexing throws before any request is
		// sent.
		request.addProperty("arg1", params[1]);
		request.addProperty("arg2", params[2]);

		HttpTransportSE ht2 = new HttpTransportSE(AppConfig.monitorUrl);
		ht2.debug = true;
		// 创建SoapSerializationEnvelope对象，并设置版本号，不同的版本在这里是不同的
		adapter.envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		// 将请求封装至SoapSerializationEnvelope对象中
		adapter.envelope.bodyOut = request;
		adapter.envelope.setOutputSoapObject(request);
		// 定义soapAction
		String soapAction = AppConfig.monitorBaseUrl2 + "beforeCall";
		try {
			// This runs on the AsyncTask worker thread, so the blocking HTTP call stays off the UI
			// thread. The adapter's envelope and result fields are overwritten here, the same as
			// by the other tasks that use them.
			ht2.call(soapAction, adapter.envelope);

			if (adapter.envelope.bodyIn != null) {
				if (adapter.envelope.bodyIn instanceof SoapFault) {
					// A SOAP fault yields its fault string, which matches none of the codes
					// checked in onPostExecute, so no dialog is shown for it.
					adapter.result = ((SoapFault) adapter.envelope.bodyIn).faultstring;
				} else {
					// Only the first property of the response body is taken as the reply text.
					SoapObject resultSO = (SoapObject) adapter.envelope.bodyIn;
					// 返回json格式数据
					adapter.result = resultSO.getProperty(0).toString();
				}
			} else {
				adapter.result = "error";
			}

		} catch (IOException e) {
			e.printStackTrace();
			adapter.result = "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			adapter.result = "error";
		}

		// 将结果返回
		return adapter.result;

	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The arguments are copied into a String[]. Three values are read:
		// serviceId, doctorId and the VoIP id.
		return invokeBeforeCall(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object response) {
		// null and "error" are caught first, so a failed call shows the retry dialog before any
		// numeric code is compared.
		if (response == null || response.toString().equals("error")) {
			adapter.showpdialogbytype("目前网络不佳，请稍后重试",1,
					false);
		} else {
			if (response != null
					&& "1".equals(response)) {
				// 可以回拨，开始回拨
				adapter.startVoipCall(204, adapter.ShpUserName,
						adapter.patient_phone);
			} else if (response != null
					&& "0".equals(response)) {
				// 目前网络不佳，请稍后重试
				adapter.showpdialogbytype("目前网络不佳，请稍后重试",1,
						false);
			} else if (response != null
					&& "2".equals(response)) {
	// 超过5分钟
				if(this.monitorType.equals("00")){
					adapter.showpdialogbytype("该红色预警已超过5分钟未处理，已转移到下一位授权医师处。",1, false);
				}	else {
				adapter.showpdialogbytype("该黄色预警已超过5分钟未处理，已转移到下一位授权医师处。",1, false);
				}

			}
		}

	}

}
