/*
 * Asks the monitor SOAP service to start a telephone follow-up and, on success, places an outgoing
 * call to the patient from MyPatientDetailActivity. onPreExecute shows the progress dialog,
 * doInBackground sends params[0] through requestFollowUp, and onPostExecute interprets the
 * returned text. The raw result and the dialog are stored on the activity, while the SOAP envelope
 * stays local to this task.
 */
package com.pelletia.smarthome_doctor.mypatient.activity;

import android.os.AsyncTask;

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

public final class TelephoneFollowUpTask extends AsyncTask {

    final MyPatientDetailActivity activity;

    public TelephoneFollowUpTask(MyPatientDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // params must be an explicit String[], as CallClickListener passes; an Object[] would make
        // this cast throw.
        return requestFollowUp((String[]) params);
    }

    private String requestFollowUp(String... params) {
        // Uses monitorBaseUrl2 as the namespace and SOAP action prefix and monitorUrl as the
        // endpoint, unlike the hospital-record detail tasks. params[0] is the only argument.
        SoapObject request = new SoapObject(AppConfig.monitorBaseUrl2, "telephoneFollowUp");
        request.addProperty("arg0", params[0]);// 电话提醒
        HttpTransportSE transport = new HttpTransportSE(AppConfig.monitorUrl);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        String soapAction = new StringBuilder(String.valueOf(AppConfig.monitorBaseUrl2)).append("telephoneFollowUp").toString();

        try {
            // The fault text or the first body property ends up in unusedText. A missing body or
            // an I/O or XML parse failure yields "error".
            transport.call(soapAction, envelope);// 调用
            if(envelope.bodyIn != null) {
                if(envelope.bodyIn instanceof SoapFault) {
                    this.activity.unusedText = ((SoapFault) envelope.bodyIn).faultstring;
                } else {
                    SoapObject body = (SoapObject) envelope.bodyIn;
                    this.activity.unusedText = body.getProperty(0).toString();
                }
            } else {
                this.activity.unusedText = "error";
            }
        } catch(IOException e) {
            this.activity.unusedText = "error";
            e.printStackTrace();
        } catch(XmlPullParserException e) {
            this.activity.unusedText = "error";
            e.printStackTrace();
        }

        return this.activity.unusedText;
    }

    @Override
    protected final void onPostExecute(Object objectResult) {
        String result = (String) objectResult;
        if(this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
        }
        // Only the exact text "1" starts the call, using the activity's patientName and
        // patientPhone. "0" shows a plain failure toast. Null, "error", fault text and any other
        // value show the request-failed toast.
        if(result != null && !result.toString().equals("error")) {
            if(result != null && "1".equals(result)) {
                this.activity.startCallOut(this.activity.patientName, this.activity.patientPhone);
            } else if(result != null && "0".equals(result)) {
                this.activity.showToast("失败");
            } else {
                this.activity.showToast(this.activity.getString(R.string.tishi_requestFail3));
            }
        } else {
            this.activity.showToast(this.activity.getString(R.string.tishi_requestFail3));
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        new Myprogress(this.activity);
        // The dialog is kept on the activity so onPostExecute can dismiss it after the request.
        this.activity.loadingDialog = Myprogress.createDialog(this.activity.getString(R.string.myprogress_onPre));
        this.activity.loadingDialog.show();
    }
}
