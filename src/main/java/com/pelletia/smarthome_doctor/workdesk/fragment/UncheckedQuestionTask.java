/*
 * Calls the SOAP operation QueryUncheckedQuestion for one account and turns the answer into the
 * WorkDeskFragment's list badge. doInBackground sends the account as arg0, stores the reply text,
 * a fault string or "error" in fragment.currentTitle, and returns that same value. onPostExecute
 * then runs on the UI thread: "1" shows the badge and sends a message-count broadcast, "0" and "2"
 * hide it, and any other value changes nothing.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.os.AsyncTask;

import com.pelletia.smarthome_doctor.util.AppConfig;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class UncheckedQuestionTask extends AsyncTask<String, String, String> {
    final WorkDeskFragment fragment;

    public UncheckedQuestionTask(WorkDeskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final String doInBackground(String... params) {
        SoapObject rpc = new SoapObject(AppConfig.deskBaseUrl,
                "QueryUncheckedQuestion");
        // params[0] must be supplied; calling execute with no arguments throws here, on the
        // background thread.
        String accountId = params[0];
        rpc.addProperty("arg0", accountId);

        HttpTransportSE ht = new HttpTransportSE(AppConfig.deskUrl);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        envelope.bodyOut = rpc;
        envelope.setOutputSoapObject(rpc);
        // The action is the namespace and the operation name joined with no separator, e.g. a
        // namespace ending in "/" gives ".../QueryUncheckedQuestion".
        String soapAction = new StringBuilder().append(AppConfig.deskBaseUrl)
                .append("QueryUncheckedQuestion").toString();
        try {
            ht.call(soapAction, envelope);
            if (envelope.bodyIn != null) {
                if (envelope.bodyIn instanceof SoapFault) {
                    fragment.currentTitle = ((SoapFault)envelope.bodyIn).faultstring;
                }else {
                    final SoapObject object = (SoapObject) envelope.bodyIn;
                    // Only the first property of the reply body is read, taken through toString.
                    fragment.currentTitle = object.getProperty(0).toString();
                }
            }else {
                // An absent body and either exception both give the sentinel "error", which
                // onPostExecute ignores, so the badge keeps its previous state.
                fragment.currentTitle = "error";
            }
        } catch (IOException e) {
            fragment.currentTitle = "error";
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            fragment.currentTitle = "error";
            e.printStackTrace();
        }
        return fragment.currentTitle;
    }

    @Override
    protected final void onPostExecute(String result){
        if(result!=null&&!"error".equals(result)){
            if(result.equals("0"))
            {
                fragment.setListBadgeVisible(false);

            }else if(result.equals("1"))
            {
                fragment.setListBadgeVisible(true);
                fragment.sendMsgNumberBroadcast();

            }else if(result.equals("2"))
            {
                fragment.setListBadgeVisible(false);

            }
        }
    }
}
