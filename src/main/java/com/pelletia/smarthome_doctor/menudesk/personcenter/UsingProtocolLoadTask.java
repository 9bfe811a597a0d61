/*
 * Fetches the usage protocol HTML through the queryProtocol SOAP operation and shows it in the
 * screen's WebView. The task takes no params. doInBackground keeps its envelope on
 * activity.soapEnvelope and its reply on activity.content. onPostExecute parses
 * {"flag":...,"result":html}: "1" loads the HTML, and every other outcome shows the error dialog.
 * The progress dialog shown in onPreExecute is dismissed before the result is handled.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.os.AsyncTask;
import android.webkit.WebView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 使用协议异步加载类
 */
final class UsingProtocolLoadTask extends AsyncTask<Void, Void, String> {
    final PersonalCenter_Using_Protocol_Activity activity;

    UsingProtocolLoadTask(PersonalCenter_Using_Protocol_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return queryProtocol();
    }

    /*
     * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    private String queryProtocol() {


        // 1、创建SoapObject对象
        SoapObject soapObject = new SoapObject(AppConfig.personalCenterUrl,
                "queryProtocol");
        // 2、创建HttpTransportSE对象|传递WebService服务器地址
        HttpTransportSE transport = new HttpTransportSE(AppConfig.infoUrl);

        // With debug set, ksoap2's HttpTransportSE keeps dumps of the request and response.
        transport.debug = true;

        // 3、使用soap1.0协议创建SoapSerializationEnvelope对象
        activity.soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);

        // The envelope lives on the activity rather than in a local, so the activity can read it
        // after the call.
        activity.soapEnvelope.bodyOut = soapObject;// 由于是发送请求，所以是设置bodyOut
        activity.soapEnvelope.setOutputSoapObject(soapObject);
        String soap_action = AppConfig.personalCenterUrl + "queryProtocol";
        try {
            // 4、调用WebService
            transport.call(soap_action, activity.soapEnvelope);

            // content becomes a fault's text, the first property as text, or "error" when the body
            // is missing or the call throws.
            if (activity.soapEnvelope.bodyIn != null) {

                // 获取返回的数据

                if (activity.soapEnvelope.bodyIn instanceof SoapFault) {
                    activity.content = ((SoapFault) activity.soapEnvelope.bodyIn).faultstring;
                } else {

                    SoapObject result = (SoapObject) activity.soapEnvelope.bodyIn;
                    // 获取返回的结果
                    activity.content = result.getProperty(0).toString();
                }
            } else {
                activity.content = "error";
            }
        } catch (IOException e) {
            // 异常处理
            e.printStackTrace();
            activity.content = "error";
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            activity.content = "error";
        }

        return activity.content;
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
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        // Null or "error" shows the error dialog and skips parsing.
        if (result == null || result.toString().equals("error")) {
            activity.showDialog(activity.getString(R.string.error));
            return;
        }

        // 取得接口返回值，处理数据
        String flag;
        JSONObject json;

        try {
            json = new JSONObject(result.toString());
            // flag is read with get and cast, so a non-string flag such as a number throws
            // ClassCastException, which the catch below turns into the error dialog.
            flag = (String) json.get("flag");
            if ("1".equals(flag)) {// 操作成功
                String html = json.getString("result").toString();

                // The WebView is looked up only on success. A background of 0 is fully
                // transparent, so the screen behind shows through the HTML.
                activity.webView = (WebView) activity.findViewById(R.id.protocol_webview);
                activity.webView.setBackgroundColor(0);
                // The HTML is loaded with a null base URL and UTF-8 encoding.
                activity.webView.loadDataWithBaseURL(null, html, "text/html",
                        "UTF-8", null);
            } else if ("0".equals(flag)) {

                // "0" shows the same generic error as an unknown flag.
                activity.showDialog(activity.getString(R.string.error)
                        .toString());

            } else {
                activity.showDialog(activity.getString(R.string.error)
                        .toString());
            }

        } catch (Exception e) {
            // Any exception while parsing or loading, including a missing key or a bad cast, shows
            // the error dialog.
            e.printStackTrace();
            activity.showDialog(activity.getString(R.string.error));
        }

        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
