/*
 * Logs a user in with a SOAP request on a worker thread and handles the reply on the UI thread.
 * onPreExecute shows a progress dialog in activity.dialog, doInBackground sends the first two
 * params and leaves the raw reply in activity.extraText and activity.envelope, and onPostExecute
 * parses that reply as JSON and branches on its loginFlag. On success it saves the credentials and
 * auto-login choice, fills AppConfig.currentUserInfo, opens MainActivity, finishes the login
 * screen, then starts push work and the chat SDK login. The failure paths shown report through a
 * dialog or toast on the login activity.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.pelletia.smarthome_doctor.MainActivity;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.baidupush.PushNotifier;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.easemob.chat.EMChatManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

final class LoginTask extends AsyncTask<String, Void, String> {
    final PersonalCenter_Logining_Activity activity;

    LoginTask(PersonalCenter_Logining_Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a "login" request in the AppConfig.personalCenterUrl namespace, posts it to
     * AppConfig.infoUrl and returns the reply text; params needs at least two entries or params[1]
     * throws. The reply is also left in activity.extraText, a field SubAccountTask writes too.
     */
    private String requestLogin(String... params) {
        SoapObject request = new SoapObject(AppConfig.personalCenterUrl, "login");
        request.addProperty("arg0", params[0]);
        request.addProperty("arg1", params[1]);
        HttpTransportSE httpTransPortSE = new HttpTransportSE(AppConfig.infoUrl);
        httpTransPortSE.debug = true;
        // A fresh SOAP 1.0 envelope is stored on the activity for each call, replacing any earlier
        // one.
        activity.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        activity.envelope.bodyOut = request;
        activity.envelope.setOutputSoapObject(request);
        // The SOAP action is the namespace with the method name appended.
        String action = AppConfig.personalCenterUrl + "login";
        try {
            httpTransPortSE.call(action, activity.envelope);
            // Three outcomes: a SoapFault yields its faultstring, a normal body yields the text of
            // its first property, and no body yields "error".
            if (activity.envelope.bodyIn != null) {
                if (activity.envelope.bodyIn instanceof SoapFault) {
                    activity.extraText = ((SoapFault) activity.envelope.bodyIn).faultstring;
                } else {
                    SoapObject result = (SoapObject) activity.envelope.bodyIn;
                    activity.extraText = result.getProperty(0).toString();
                }
            } else {
                activity.extraText = "error";
            }
        } catch (IOException e) {
            e.printStackTrace();
            activity.extraText = "error";
        } catch (XmlPullParserException e2) {
            e2.printStackTrace();
            activity.extraText = "error";
        }
        return activity.extraText;
    }
	
	@Override
    protected String doInBackground(String... params) {
        // Runs on a worker thread; the returned string becomes onPostExecute's argument.
        return this.requestLogin(params);
    }
	
	@Override
    protected void onPostExecute(String result) {
        // The progress dialog is closed first, so each branch below starts without it; the later
        // dismiss calls act on the same dialog again.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        // Null or the "error" sentinel falls through to the toast at the end; any other string is
        // expected to be a JSON object.
        if ((result != null) && (!result.toString().equals("error"))) {
			JSONObject response;
			String loginFlag;
			JSONObject jsonResult;
			String id;
			String headeraddress;
			String doctorname;
			String post;
			String bankaccount;
			String bankname;
			String accountid;
			String identitynum;
			String introduce;
			String account;
			String skill;
			String phone;
			String status;
			String service;
			String isOnline;
			try {
			    response = new JSONObject(result);
			    loginFlag = response.getString("loginFlag");
			    // Only the "0" and "1" checks trim whitespace, so "2", "3" and "4" must match
			    // exactly; "0" and "3" show the same message, and any other flag matches no branch
			    // and leaves the screen unchanged.
			    if ("0".equals(loginFlag.trim())) {
			        activity.showMessageDialog(activity.getResources().getString(R.string.username_pwd_error));
			        if (activity.dialog != null) {
			            activity.dialog.dismiss();
			        }
			    } else if ("2".equals(loginFlag)) {
			        activity.showMessageDialog(activity.getResources().getString(R.string.no_activite));
			        if (activity.dialog != null) {
			            activity.dialog.dismiss();
			        }
			    } else if ("3".equals(loginFlag)) {
			        activity.showMessageDialog(activity.getResources().getString(R.string.username_pwd_error));
			        if (activity.dialog != null) {
			            activity.dialog.dismiss();
			        }
			    } else if ("4".equals(loginFlag)) {
			        activity.showMessageDialog("账号无效，请联系客服人员");
			        if (activity.dialog != null) {
			            activity.dialog.dismiss();
			        }
			    } else if ("1".equals(loginFlag.trim())) {
			        // The "result" member holds a JSON object encoded as a string, so it is parsed
			        // a second time; all fifteen keys read below must be present or JSONException
			        // sends control to the catch.
			        jsonResult = new JSONObject(response.getString("result"));
			        //login successfully
			        id = jsonResult.getString("id");
			        headeraddress = jsonResult.getString("photo");
			        doctorname = jsonResult.getString("doctorname");
			        post = jsonResult.getString("post");
			        // Local names differ from the JSON keys, but each value reaches the setter
			        // named after its key, e.g. "accountbank" ends in setAccountBank and
			        // "bankaccount" in setBankAccount.
			        bankaccount = jsonResult.getString("accountbank");
			        bankname = jsonResult.getString("accountname");
			        accountid = jsonResult.getString("bankaccount");
			        identitynum = jsonResult.getString("identitynumber");
			        introduce = jsonResult.getString("introduction");
			        account = jsonResult.getString("loginname");
			        skill = jsonResult.getString("personalskills");
			        phone = jsonResult.getString("phonenumber");
			        status = jsonResult.getString("status");
			        service = jsonResult.getString("servicetype");
			        isOnline = jsonResult.getString("isonline");
			        // A rememberState of 1 stores the typed password with the phone number; any
			        // other value stores the phone number with an empty password.
			        if (activity.rememberState == 1) {
			            PersonalCenter_Logining_Activity.savePassword(activity, activity.phoneEdit.getText().toString(), activity.passwordEdit.getText().toString());
			        } else {
			            PersonalCenter_Logining_Activity.savePassword(activity, activity.phoneEdit.getText().toString(), "");
			        }
			        // The auto-login choice is saved as the string "1" or "0" from autoLoginState.
			        if (activity.autoLoginState == 1) {
			            activity.saveAutoLogin("1");
			        } else {
			            activity.saveAutoLogin("0");
			        }
			        //generate the info of current user
			        AppConfig.currentUserInfo.setUserId(id);
			        AppConfig.currentUserInfo.setDoctorName(doctorname);
			        AppConfig.currentUserInfo.setPhotoUrl(headeraddress);
			        AppConfig.currentUserInfo.setAccountBank(bankaccount);
			        AppConfig.currentUserInfo.setAccountName(bankname);
			        AppConfig.currentUserInfo.setBankAccount(accountid);
			        AppConfig.currentUserInfo.setIdentityNumber(identitynum);
			        AppConfig.currentUserInfo.setLoginName(account);
			        AppConfig.currentUserInfo.setPhoneNumber(phone);
			        AppConfig.currentUserInfo.setPost(post);
			        AppConfig.currentUserInfo.setServiceType(service);
			        AppConfig.currentUserInfo.setStatus(status);
			        AppConfig.currentUserInfo.setOnlineStatus(isOnline);
			        AppConfig.isLoggedIn=true;
			        // isOnline is true only for the exact string "01"; for example "1" or " 01"
			        // give false.
			        AppConfig.isOnline = isOnline.equals("01");
			        Intent intent = new Intent(activity, MainActivity.class);
			        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in
			        // the task, and finish() then drops the login screen.
			        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        activity.startActivity(intent);
			        activity.finish();
			        // These calls come after finish(), which only schedules the close, so the
			        // activity is still usable as a context here.
			        PushManager.startWork(activity.getApplicationContext(), 0, PushNotifier.getMetaData(activity, "api_key"));
			        Log.e("-------->初始化百度链接", "----------");
			        // The chat account name and password are both "d" followed by the user id,
			        // e.g. id 57 logs in as "d57"/"d57"; the result arrives later in
			        // LoginCallback.
			        EMChatManager.getInstance().login("d" + id, "d" + id, new LoginCallback(this));
			        activity.saveloginInfo(id);
			    }
				} catch (JSONException e) {
			    activity.showMessageDialog(activity.getResources().getString(R.string.login_error));
				}
        } else {
            // Null or "error" replies get a toast rather than a dialog.
            activity.showToast2(activity.getString(R.string.login_regist_error));
        }
    }
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.dialog = new Myprogress(activity).createDialog("加载中...");
        activity.dialog.show();
    }
}
