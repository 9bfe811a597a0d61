/*
 * Sends a "resetPassword" SOAP request with three argument strings on a worker thread and turns
 * its one-value reply into feedback on the password activity. onPreExecute shows a waiting dialog
 * in activity.dialog, doInBackground leaves the reply in activity.tempValue and activity.envelope,
 * and onPostExecute dismisses the dialog and picks a toast or error dialog. The choice depends on
 * whether the reply is "0", "1", "2", any other text, or a failed call.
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

final class ResetPasswordTask extends AsyncTask<String, Void, String> {
	final PersonalCenter_ModifyPassword_Activity activity;

	ResetPasswordTask(PersonalCenter_ModifyPassword_Activity activity) {
		this.activity = activity;
	}

	/**
	 * params needs at least three entries, sent in order as arg0, arg1 and arg2; the result is a
	 * fault string, the first property's text, or "error" when no body came back.
	 */
	private String requestResetPassword(String[] params) {
		SoapObject soapObject = new SoapObject(AppConfig.infoSettingsBaseUrl, "resetPassword");
		soapObject.addProperty("arg0", params[0]);
		soapObject.addProperty("arg1", params[1]);
		soapObject.addProperty("arg2", params[2]);
		HttpTransportSE httpTransPortSE = new HttpTransportSE(AppConfig.infoSettingsUrl);
		httpTransPortSE.debug = true;
		activity.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		activity.envelope.bodyOut = soapObject;
		activity.envelope.setOutputSoapObject(soapObject);
		// The SOAP action is the namespace with the method name appended.
		String action = AppConfig.infoSettingsBaseUrl + "resetPassword";
		try {
			httpTransPortSE.call(action, activity.envelope);
			if (activity.envelope.bodyIn != null) {
				if (activity.envelope.bodyIn instanceof SoapFault) {
					activity.tempValue = ((SoapFault) activity.envelope.bodyIn).faultstring;
				} else {
					SoapObject object = (SoapObject) activity.envelope.bodyIn;
					activity.tempValue = object.getProperty(0).toString();
				}
			} else {
				activity.tempValue = "error";
			}
		} catch (IOException e) {
			e.printStackTrace();
			activity.tempValue = "error";
		} catch (XmlPullParserException e2) {
			e2.printStackTrace();
			activity.tempValue = "error";
		}
		return activity.tempValue;
	}

	@Override
	protected String doInBackground(String... params) {
		return this.requestResetPassword(params);
	}

	@Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
    }

    @Override
    protected void onPostExecute(String result) {
    	// String.valueOf logs "null" for a null reply instead of throwing.
    	Log.e("返回的结果-----------》", String.valueOf(result));
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        if ((result != null) && (!result.equals("error"))) {
            // "0" gives a toast, "1" and "2" give dialogs, and any other non-error string gets the
            // generic error dialog.
            if ("0".equals(result)) {
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                activity.showToast(activity.getString(R.string.resetpassword_fail));
            } else if ("1".equals(result)) {
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                activity.showErrorDialog(activity.getString(R.string.reset_password_info7));
                // On success the int "firstTimeTohere" in the preferences file of the same name is
                // reset to 0 with a synchronous commit.
                activity.getSharedPreferences("firstTimeTohere", 0).edit()
                        .putInt("firstTimeTohere", 0).commit();
            } else if ("2".equals(result)) {
                if (activity.dialog != null) {
                    activity.dialog.dismiss();
                }
                activity.showErrorDialog(activity.getString(R.string.reset_password_info10));
            } else {
                activity.showErrorDialog(activity.getString(R.string.login_regist_error));
            }
        } else {
            // Null and "error" replies share the generic error dialog.
            activity.showErrorDialog(activity.getString(R.string.login_regist_error));
        }
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The waiting text comes from R.string.waiting and is shown before the request starts.
        activity.dialog = new Myprogress(activity).createDialog(
                activity.getString(R.string.waiting));
        activity.dialog.show();
    }
}
