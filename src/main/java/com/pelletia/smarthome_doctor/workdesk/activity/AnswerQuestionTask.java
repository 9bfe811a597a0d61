/*
 * Sends one answer to the consultation SOAP service on a background thread and, when the reply is
 * "1", appends that answer to the open chat as the current user's message. onPreExecute builds the
 * progress dialog. doInBackground puts the reply text into the activity's pendingText through the
 * activity's envelope, and onPostExecute dismisses the dialog and branches on that text.
 * QueryQuestionDetailTask writes the same envelope and pendingText fields.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.os.AsyncTask;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

import java.io.IOException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

//发送信息
final class AnswerQuestionTask extends AsyncTask<Object, Object, Object> {	
	AnswerQuestionTask(WorkDesk_QuestionDetail_Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		SoapObject request = new SoapObject(
				AppConfig.allConsultBaseUrl, "answerQuestion");
		// The four execute arguments go out in order as arg0 to arg3, so execute must be given at
		// least four values.
		request.addProperty("arg0", params[0]);
		request.addProperty("arg1", params[1]);
		request.addProperty("arg2", params[2]);
		request.addProperty("arg3", params[3]);
		HttpTransportSE hts = new HttpTransportSE(
				AppConfig.allConsultUrl);
		hts.debug = true;

		activity.envelope = new SoapSerializationEnvelope(100);
		activity.envelope.bodyOut = request;
		activity.envelope.setOutputSoapObject(request);
		String methodName = AppConfig.allConsultBaseUrl
				+ "answerQuestion";

		try {
			// 获取网络服务
			hts.call(methodName, activity.envelope);
			// A SOAP fault's faultstring becomes the result, and since it is neither "error", "0"
			// nor "1", onPostExecute then only dismisses the dialog. A missing body or an
			// IOException or XmlPullParserException yields "error" instead.
			if (activity.envelope.bodyIn != null) {
				if(activity.envelope.bodyIn instanceof SoapFault){
					activity.pendingText = ((SoapFault)activity.envelope.bodyIn).faultstring;
				}
				else{
					SoapObject text = (SoapObject) activity.envelope.bodyIn;
					activity.pendingText = text.getProperty(0).toString();
				}
			} else {
				activity.pendingText = "error";
			}
		} catch (IOException e) {
			e.printStackTrace();
			activity.pendingText = "error";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			activity.pendingText = "error";
		}
		return activity.pendingText;
	}

	@Override
	protected void onCancelled(Object result) {
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (this.activity.progressDialog != null){
			this.activity.progressDialog.dismiss();
		}
		// Null or "error" shows the server-not-responding dialog, "0" shows a send-failure toast,
		// and any other reply except "1" is ignored.
		if ((result == null) || ("error".equals(result))) {
			String message = activity.getString(R.string.server_not_response);
			activity.showErrorDialog(message);
			return;
		}
		if ("0".equals(result)) {
			activity.showToast(activity
					.getString(R.string.question_send_fail));
		} else if ("1".equals(result)) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(WorkDesk_QuestionDetail_Activity.getCurrentTime());
			entity.setName("我");
			entity.setMsgType(false);
			if (!"".equals(AppConfig.currentUserInfo
					.getPhotoUrl()))
				entity.setPhoto(AppConfig.currentUserInfo
						.getPhotoUrl());
			// The message text is read from the input box when the reply arrives, so it matches
			// what was sent only if the box is unchanged meanwhile; the box is cleared right
			// after.
			entity.setText(this.activity.inputEdit.getText().toString()
					.trim());
			activity.chatMessages.add(entity);
			activity.chatAdapter.notifyDataSetChanged();
			activity.inputEdit.setText("");
			// Scrolls to the last row, which is the message just added.
			WorkDesk_QuestionDetail_Activity.chatList
					.setSelection(WorkDesk_QuestionDetail_Activity.chatList
							.getCount() - 1);
		}
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = new Myprogress(this.activity).createDialog(activity
				.getString(R.string.login_show_loading));
	}
	
	final WorkDesk_QuestionDetail_Activity activity;
}
