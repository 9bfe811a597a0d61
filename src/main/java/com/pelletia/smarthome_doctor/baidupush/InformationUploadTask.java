/*
 * Background task that sends push registration data to the personal-center SOAP method
 * addInformationInfo and returns the reply text. It returns "error" when the transport or parser
 * fails or no body comes back. onPostExecute only calls the superclass, so nothing here acts on
 * the result.
 */
package com.pelletia.smarthome_doctor.baidupush;

import android.os.AsyncTask;

import com.pelletia.smarthome_doctor.util.AppConfig;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class InformationUploadTask extends AsyncTask<String, Void, String> {

    /**
     * Holds the latest reply; each call overwrites it before returning.
     */
    private String result;

    @Override
    protected String doInBackground(final String... params) {
        return uploadInformation(params);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * Parameters are reordered before sending: params[2] becomes arg0, params[1] arg1, params[0]
     * arg2 and params[3] arg3. With the receivers' call (pushUserId, channelId, current app user
     * id, "android"), the app user id goes first as arg0.
     */
    private String uploadInformation(String[] params) {
        // 指定WebService的命名空间和调用的方法名
        SoapObject rpc = new SoapObject(AppConfig.personalCenterUrl, "addInformationInfo");
        String userId = params[0];
        String channelId = params[1];
        rpc.addProperty("arg0", params[2]);
        rpc.addProperty("arg1", channelId);
        rpc.addProperty("arg2", userId);
        rpc.addProperty("arg3", params[3]);
        HttpTransportSE ht = new HttpTransportSE(AppConfig.infoUrl);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);

        envelope.bodyOut = rpc;
        envelope.setOutputSoapObject(rpc);
        String soapAction = AppConfig.personalCenterUrl + "addInformationInfo";
        try {
            ht.call(soapAction, envelope);
            if (envelope.bodyIn != null) {
                if (envelope.bodyIn instanceof SoapFault) {
                    String str = ((SoapFault) envelope.bodyIn).faultstring;
                    // A fault's text is returned as if it were a normal reply.
                    return result = str;
                } else {
                    SoapObject result1 = (SoapObject) envelope.bodyIn;
                    result = result1.getProperty(0).toString();
                }
            } else {
                result = "error";
            }
        } catch (IOException e) {
            result = "error";
            e.printStackTrace();

        } catch (XmlPullParserException e) {
            result = "error";
            e.printStackTrace();
        }
        return result;
    }
}
