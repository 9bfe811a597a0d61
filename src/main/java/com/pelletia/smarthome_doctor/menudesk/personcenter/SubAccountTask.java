/*
 * Fetches calling-account settings for one user with a "querySupAccout" SOAP call and copies them
 * into CCPConfig's static fields. doInBackground sends params[0] and leaves the reply in
 * activity.extraText and activity.envelope, the same fields LoginTask writes. onPostExecute parses
 * the reply as JSON; with flag "1" it fills CCPConfig and, while the lastUser preference is still
 * 0, calls activity.doSDKRegist(). A failed call shows the activity's retry dialog.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.phone.CCPConfig;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

final class SubAccountTask extends AsyncTask<String, Void, String>{
    final PersonalCenter_Logining_Activity activity;

    SubAccountTask(PersonalCenter_Logining_Activity activity) {
        this.activity = activity;
    }

    /**
     * Needs at least one param, sent as arg0; returns a fault string, the first property's text,
     * or "error" when no body came back.
     */
    private String requestSubAccount(String... params) {
        SoapObject subAccountRequest = new SoapObject(AppConfig.monitorBaseUrl2, "querySupAccout");
        subAccountRequest.addProperty("arg0", params[0]);
        HttpTransportSE httpTransPortSE = new HttpTransportSE(AppConfig.monitorUrl);
        httpTransPortSE.debug = true;
        activity.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        activity.envelope.bodyOut = subAccountRequest;
        activity.envelope.setOutputSoapObject(subAccountRequest);
        // The SOAP action is the namespace with the method name appended.
        String action = AppConfig.monitorBaseUrl2 + "querySupAccout";
        try {
            httpTransPortSE.call(action, activity.envelope);
            if (activity.envelope.bodyIn != null) {
                if (activity.envelope.bodyIn instanceof SoapFault) {
                    activity.extraText = ((SoapFault) activity.envelope.bodyIn).faultstring;
                } else {
                    SoapObject soapresult = (SoapObject) activity.envelope.bodyIn;
                    activity.extraText = soapresult.getProperty(0).toString();
                }
            } else {
                activity.extraText = "error";
            }
        } catch (IOException e) {
            e.printStackTrace();
            activity.extraText = "error";
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            activity.extraText = "error";
        }
        return activity.extraText;
    }
	
	@Override
    protected String doInBackground(String... params) {
        return this.requestSubAccount(params);
    }
	
	@Override
    protected void onPostExecute(String result) {
        // Null and "error" go to the retry dialog; any other string is expected to be a JSON
        // object.
        if ((result != null) && (!result.toString().equals("error"))) {
			JSONObject subAccountResult;
			String flag;
			JSONObject jsonresult;
			SharedPreferences sharedpreferences;
			int i;
			try {
			    subAccountResult = new JSONObject(result);
			    // A missing "flag" throws JSONException, which is caught below with only a stack
			    // trace, so the user sees nothing.
			    flag = subAccountResult.getString("flag");
			    if (flag != null && "1".equals(flag)) {
					jsonresult=subAccountResult.getJSONObject("result");
					// All nine keys must be present; a missing one throws after the earlier fields
					// were already assigned, leaving CCPConfig partly updated.
					CCPConfig.App_ID=jsonresult.getString("appId");            //app id
					CCPConfig.Main_Account=jsonresult.getString("account_sid");  //存SID
					CCPConfig.Main_Token=jsonresult.getString("account_token");   //存token
					CCPConfig.REST_SERVER_ADDRESS=jsonresult.getString("server_ip");  //存IP
					CCPConfig.REST_SERVER_PORT=jsonresult.getString("server_port");    //存端口
					CCPConfig.VoIP_ID=jsonresult.getString("voipAccount");        //存VoIP账号
					CCPConfig.Sub_Account=jsonresult.getString("subAccountSid");    //存子 账号SID
					CCPConfig.Sub_Token=jsonresult.getString("subToken");        //存子帐号Token
					CCPConfig.VoIP_PWD=jsonresult.getString("voipPwd");          //存VOIP密码 
					// The preferences file and the key both use the name held in
					// PersonalCenter_Logining_Activity.lastUser, and the stored int reads as 0
					// when absent.
					sharedpreferences=activity.getSharedPreferences(PersonalCenter_Logining_Activity.lastUser, Context.MODE_PRIVATE);
					i=sharedpreferences.getInt(PersonalCenter_Logining_Activity.lastUser, 0);
					// doSDKRegist runs only while the stored value is 0, then 1 is committed: the
					// first run sees 0, registers and writes 1, and later runs see 1 and skip.
					// Registration runs before the commit, so if it throws, 1 is not written.
					if(i==0){
						activity.doSDKRegist();
						sharedpreferences.edit().putInt(PersonalCenter_Logining_Activity.lastUser, 1).commit();
					}
			    } else if (flag != null && "0".equals(flag)) {
			    	// Flag "0" shows a short toast; "2" and any other value do nothing.
			    	Toast.makeText(activity.getApplicationContext(), "子账号创建失败", Toast.LENGTH_SHORT).show();
			    } else if (flag != null && "2".equals(flag)) {
			    	;
			    }
				} catch (JsonParseException e) {
			    e.printStackTrace();
				} catch (JSONException e) {
			    e.printStackTrace();
				}
        } else {
            // A failed call shows the retry dialog with the generic error text.
            activity.showRetryDialog(activity.getString(R.string.login_regist_error));
        }
    }
}
