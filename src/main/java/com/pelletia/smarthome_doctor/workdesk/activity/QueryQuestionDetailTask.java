/*
 * Loads one consultation's history from the SOAP service and rebuilds the chat screen from it.
 * onPreExecute creates and shows the progress dialog, and doInBackground stores the reply in the
 * activity's pendingText through the shared envelope. onPostExecute dismisses the dialog, parses
 * the JSON and refills chatMessages; in entry mode "02" it also fills in the asker's photo,
 * gender, age and title. Each successful load sets a fresh QuestionChatMsgViewAdapter on the
 * static chatList.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.net.Uri;
import android.os.AsyncTask;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.util.PhoneUtil;
import com.pelletia.smarthome_doctor.workdesk.adapter.QuestionChatMsgViewAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

//对话窗口--查询咨询详情
final class QueryQuestionDetailTask extends AsyncTask<Object, Object, Object> {
	QueryQuestionDetailTask(WorkDesk_QuestionDetail_Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		SoapObject request = new SoapObject(AppConfig.allConsultBaseUrl,
				"queryQuestionDetial");
		// Only the first execute argument is sent, as arg0.
		request.addProperty("arg0", params[0]);
		HttpTransportSE hts = new HttpTransportSE(AppConfig.allConsultUrl);
		hts.debug = true;

		activity.envelope = new SoapSerializationEnvelope(100);
		activity.envelope.bodyOut = request;
		activity.envelope.setOutputSoapObject(request);
		String methodName = AppConfig.allConsultBaseUrl
				+ "queryQuestionDetial";

		try {
			// 获取网络服务
			hts.call(methodName, activity.envelope);
			// A missing body, an IOException or an XmlPullParserException all become "error". A
			// SOAP fault returns its faultstring, which then fails JSON parsing after the chat has
			// been cleared, and the exception is only printed.
			if (activity.envelope.bodyIn != null) {
				if (activity.envelope.bodyIn instanceof SoapFault) {
					activity.pendingText = ((SoapFault) activity.envelope.bodyIn).faultstring;
				} else {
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
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if ((result == null) || ("error".equals(result))) {
			String message = activity.getString(R.string.server_not_response);
			activity.showErrorDialog(message);
		} else {
			// Any non-error reply empties the history, the counter and the chat list before
			// parsing, even when the flag is not "1" or the JSON is bad. The adapter is only
			// replaced on flag "1".
			this.activity.historyMaps.clear();
			activity.messageCount = 0;
			activity.chatMessages.clear();

			try {
				JSONObject json = new JSONObject(result.toString());
				// flag is cast straight to String. Only "1" proceeds, and any other value shows
				// the empty-detail toast.
				String flag = (String) json.get("flag");
				if ("1".equals(flag)) {
					JSONArray listMaps = (JSONArray) json.get("allconsultList");
					JSONObject userInfo = (JSONObject) json.get("userInfoMap");
					// All five userInfoMap fields must be present, because getString throws
					// JSONException on a missing key and that aborts the whole load.
					String date = userInfo.getString("operateTime");
					String age = userInfo.getString("age");
					String shpUserName = userInfo.getString("name");
					String urlId = userInfo.getString("shpUserId");
					String gender = userInfo.getString("sex");
					if (listMaps != null && listMaps.length() > 0) {
						for (int i = 0; i < listMaps.length(); i++) {
							JSONObject listObject = (JSONObject) listMaps.get(i);
							String time = listObject.getString("time");
							String isOwnAnswer = listObject
									.getString("isOwnAnswer");
							String content = listObject.getString("content");
							ChatMsgEntity entity = new ChatMsgEntity();
							// isOwnAnswer "1" marks a reply from the current user, which is shown
							// on the own side and counted in messageCount. "0" with content other
							// than the text "null" is the asker's message. It is named and
							// pictured from the activity's current shpUserName and shpUserPhoto,
							// which the entry-mode block below may replace afterwards.
							if ("1".equals(isOwnAnswer)) {
								entity.setText(content);
								// Keeps the first 19 characters of time, so a shorter value throws
								// StringIndexOutOfBoundsException.
								entity.setDate(time.substring(0, 19));
								entity.setName("我");
								entity.setMsgType(false);
								if (!"".equals(AppConfig.currentUserInfo
										.getPhotoUrl()))
									entity.setPhoto(AppConfig.currentUserInfo
											.getPhotoUrl());
								activity.messageCount = (1 + activity.messageCount);
							} else if (("0".equals(isOwnAnswer))
									&& (!"null".equals(content))) {
								entity.setText(content);
								entity.setDate(time.substring(0, 19));
								entity.setName(this.activity.shpUserName);
								entity.setPhoto(this.activity.shpUserPhoto);
								entity.setMsgType(true);
							}
							activity.chatMessages.add(entity);
						}
					}
					if (activity.entryMode.equals("02")) {
						File fileDir = MyApplication.imageCacheDir;
						if (fileDir != null && !fileDir.exists()) {
							fileDir.mkdirs();
						}
						// The cached photo file name is shpUserId followed by operateTime, so "42"
						// and "abc" give "42abc" in the image cache directory.
						File file = new File(fileDir, urlId + date);
						// When that file exists, every message whose msgType is true takes the
						// file's Uri as its photo. The Uri also becomes shpUserPhoto, which the
						// adapter below receives.
						if (file.exists() && activity.chatMessages.size() > 0) {
							String photoUri = Uri.fromFile(file).toString();
							for (int j = 0; j < activity.chatMessages.size(); j++) {
								if (activity.chatMessages.get(j).getMsgType()) {
									activity.chatMessages.get(j).setPhoto(photoUri);
								}
							}
							activity.shpUserPhoto = photoUri;
						}
						activity.shpUserGender = gender;
						activity.shpUserAge = age;
						activity.shpUserId = urlId;
						activity.shpUserName = shpUserName;
						// Gender code "00" shows 男 and "01" shows 女; any other value clears the
						// label.
						if ((!"".equals(activity.shpUserGender))
								&& ("00".equals(activity.shpUserGender)))
							activity.genderText.setText("男");
						else if ((!"".equals(activity.shpUserGender))
								&& ("01".equals(activity.shpUserGender)))
							activity.genderText.setText("女");
						else
							activity.genderText.setText("");
						if (!"".equals(activity.shpUserAge))
							activity.ageText.setText(activity.shpUserAge + "岁");
						else
							activity.ageText.setText("");
						// The title falls back from the asker's name to the masked phone number to
						// a fixed heading. shpUserPhone must be non-null.
						if (!this.activity.shpUserName.equals("")) {
							activity.titleText.setText(activity.shpUserName);
						} else if (!this.activity.shpUserPhone.equals("")) {
							activity.titleText
									.setText(PhoneUtil
											.maskPhoneNumber(activity.shpUserPhone));
						} else {
							activity.titleText.setText("咨询记录详情");
						}
					}
					// A new adapter is set on each load, using shpUserPhoto as updated above.
					activity.chatAdapter = new QuestionChatMsgViewAdapter(this.activity.chatMessages, this.activity, this.activity.shpUserPhoto);
					WorkDesk_QuestionDetail_Activity.chatList.setAdapter(this.activity.chatAdapter);
					activity.chatAdapter.notifyDataSetChanged();
				} else {
					activity.showToast(activity
							.getString(R.string.question_detail_null));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = new Myprogress(this.activity)
				.createDialog(activity.getString(R.string.login_show_loading));
		activity.progressDialog.show();
	}

	final WorkDesk_QuestionDetail_Activity activity;
}
