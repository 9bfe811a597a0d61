/*
 * Fetches income details for RecordLookDetailActivity over SOAP and fills in its counters and
 * record list. onPreExecute shows a loading dialog and stores it on the activity. doInBackground
 * sends the first two parameters as arg0 and arg1 to queryIncomesDetail and returns the raw reply,
 * which is also written to activity.time. onPostExecute dismisses the dialog and parses the JSON.
 * It sets four count views and appends one row per day entry to activity.records, which a new
 * RecordAdapter then displays.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.b.RecordAdapter;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryIncomesDetailTask extends AsyncTask {
    final RecordLookDetailActivity activity;

    public QueryIncomesDetailTask(RecordLookDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 调用 queryIncomesDetail 接口，返回原始结果，失败时返回 "error"
     */
    private String requestIncomesDetail(String... str) {
        // The namespace and SOAPAction prefix come from AppConfig.incomeQueryBaseUrl, and the HTTP
        // endpoint is AppConfig.incomeQueryUrl.
        SoapObject request = new SoapObject(AppConfig.incomeQueryBaseUrl,
                "queryIncomesDetail");
        request.addProperty("arg0", str[0]);
        request.addProperty("arg1", str[1]);

        HttpTransportSE httpTransportSE = new HttpTransportSE(
                AppConfig.incomeQueryUrl);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        String targetString = AppConfig.incomeQueryBaseUrl + "queryIncomesDetail";

        try {
            // A SoapFault stores its fault string, and a normal body stores its first property. A
            // null body, IOException or XmlPullParserException stores "error". Whichever value
            // results is both kept in activity.time and returned.
            httpTransportSE.call(targetString, envelope);
            if (envelope.bodyIn != null) {
                if (envelope.bodyIn instanceof SoapFault) {
                    String str1 = ((SoapFault) envelope.bodyIn).faultstring;
                    activity.time = str1;
                } else {
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    activity.time = result.getProperty(0).toString();
                }
            } else {
                activity.time = "error";
            }
        } catch (IOException e) {
            activity.time = "error";
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            activity.time = "error";
            e.printStackTrace();
        }
        return activity.time;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        // The parameter array must be a real String[] of at least two elements; otherwise the cast
        // or the index read throws on the background thread.
        String[] str = (String[]) arg0;
        return requestIncomesDetail(str);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String str = (String) result;
        Log.e("返回值--------》", String.valueOf(str));
        if (null != activity.dialog) {
            activity.dialog.dismiss();
        }
        String flag = "";
        if (str != null && !"error".equals(str)) {
            JSONObject flagObj;
            try {
                flagObj = new JSONObject(str.toString());
                // "result" is read before "flag", so a reply without a result object throws a
                // JSONException that is only printed. A flag other than "1" leaves every view
                // unchanged and shows no message.
                JSONObject resultJsonObject = new JSONObject(flagObj.get("result").toString());
                flag = (String) flagObj.get("flag");
                if ("1".equals(flag)) {
                    JSONArray countMyJsonArray = new JSONArray(resultJsonObject.get("countList").toString());
                    JSONArray dayMyJsonArray = new JSONArray(resultJsonObject.get("dayList").toString());
                    String income1 = "";
                    String income2 = "";
                    String income3 = "";
                    String income4 = "";
                    // Counts are matched by type code. "04" fills income3, which goes to
                    // valueFourView, and "03" fills income4, which goes to valueThreeView. A
                    // repeated type keeps its last count, and a type missing from countList leaves
                    // its view showing only "次". For example, a single entry with type "02" and
                    // count "5" sets valueTwoView to "5次".
                    for (int i = 0; i < countMyJsonArray.length(); i++) {
                        JSONObject myJsonObject = new JSONObject(countMyJsonArray.get(i).toString());
                        if (myJsonObject.get("type").equals("01")) {
                            income1 = myJsonObject.getString("count");
                        } else if (myJsonObject.get("type").equals("02")) {
                            income2 = myJsonObject.getString("count");
                        } else if (myJsonObject.get("type").equals("04")) {
                            income3 = myJsonObject.getString("count");
                        } else if (myJsonObject.get("type").equals("03")) {
                            income4 = myJsonObject.getString("count");
                        }
                    }
                    activity.valueOneView.setText(income1 + "次");
                    activity.valueTwoView.setText(income2 + "次");
                    activity.valueFourView.setText(income3 + "次");
                    activity.valueThreeView.setText(income4 + "次");
                    // Each dayList entry becomes a map of type, day, income and name. The four
                    // known type codes are replaced by their string resources, and any other code
                    // is kept as sent.
                    for (int i = 0; i < dayMyJsonArray.length(); i++) {
                        JSONObject myJsonObject = new JSONObject(dayMyJsonArray.get(i).toString());
                        Map<String, Object> map = new HashMap<String, Object>();
                        String type = myJsonObject.getString("type");
                        if ("01".equals(type)) {
                            type = activity.getString(R.string.data_desk_record_row_01);
                        } else if ("02".equals(type)) {
                            type = activity.getString(R.string.data_desk_record_row_02);
                        } else if ("04".equals(type)) {
                            type = activity.getString(R.string.data_desk_record_row_04);
                        } else if ("03".equals(type)) {
                            type = activity.getString(R.string.data_desk_record_row_03);
                        }
                        map.put("type", type);
                        map.put("day", myJsonObject.getString("day"));
                        map.put("income", myJsonObject.getString("income"));
                        map.put("name", myJsonObject.getString("name"));
                        // Rows are appended to activity.records without clearing it first, so
                        // running the task again on the same activity adds the new rows after the
                        // existing ones.
                        activity.records.add(map);
                    }
                    activity.adapter = new RecordAdapter(activity.records, activity);
                    activity.recordList.setAdapter(activity.adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Only a null or "error" reply reaches this toast. A SOAP fault string goes to the
            // JSON parser instead.
            String message = activity.getString(R.string.data_query_failure_01);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The loading dialog is stored on the activity so that onPostExecute can find it and
        // dismiss it.
        new Myprogress(activity);
        activity.dialog = Myprogress.createDialog(activity.getString(R.string.data_loading_text));
        activity.dialog.show();
    }
}
