/*
 * Loads income totals and a chart series for RecordLookActivity over SOAP. onPreExecute shows a
 * loading dialog. doInBackground sends the first parameter as arg0 to queryIncomes and returns the
 * raw reply, which is also stored in activity.selectedDate. On flag "1", onPostExecute fills four
 * total views and a date range, rebuilds activity.items, publishes it as AppConfig.deskItems,
 * redraws the line chart and asks the activity to load the details for the last chart label. Flag
 * "2" shows the retry layout, and any other flag opens a dialog that IncomesDialogListener closes.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.model.ChartItem;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class QueryIncomesTask extends AsyncTask {

    final RecordLookActivity activity;

    public QueryIncomesTask(RecordLookActivity activity) {
        this.activity = activity;
    }

    /**
     * 调用 queryIncomes 接口，返回原始结果，失败时返回 "error"
     */
    private String requestIncomes(String... str) {
        // This task uses the same namespace and endpoint as the other income queries. Callers must
        // pass a String[] with at least one element.
        SoapObject request = new SoapObject(AppConfig.incomeQueryBaseUrl,
                "queryIncomes");
        request.addProperty("arg0", str[0]);

        HttpTransportSE httpTransportSE = new HttpTransportSE(
                AppConfig.incomeQueryUrl);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        String targetString = AppConfig.incomeQueryBaseUrl + "queryIncomes";

        try {
            // The outcomes match the other tasks. A fault string or the first body property is
            // stored, or "error" is stored on a null body or an IO or parse failure. The stored
            // value is written to activity.selectedDate and returned.
            httpTransportSE.call(targetString, envelope);
            if (envelope.bodyIn != null) {
                if (envelope.bodyIn instanceof SoapFault) {
                    String str1 = ((SoapFault) envelope.bodyIn).faultstring;
                    activity.selectedDate = str1;
                } else {
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    activity.selectedDate = result.getProperty(0).toString();
                }
            } else {
                activity.selectedDate = "error";
            }
        } catch (IOException e) {
            activity.selectedDate = "error";
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            activity.selectedDate = "error";
            e.printStackTrace();
        }
        return activity.selectedDate;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        String[] str = (String[]) arg0;
        return requestIncomes(str);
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
                // "flag" is read before "result" here, so any flag other than "1" is handled even
                // when the result object is missing.
                flag = (String) flagObj.get("flag");
                if ("1".equals(flag)) {
                    JSONObject resultJsonObject;
                    // endTime, startTime, monthList, totalList and totalMonthList must all be
                    // present. If any one is missing, a JSONException is printed and no view is
                    // updated.
                    resultJsonObject = new JSONObject(flagObj.get("result").toString());
                    activity.items = new ArrayList<ChartItem>();
                    String endTime = resultJsonObject.getString("endTime");
                    String startTime = resultJsonObject.getString("startTime");
                    JSONArray monthMyJsonArray = new JSONArray(resultJsonObject.get("monthList").toString());
                    JSONArray incomeMyJsonArray = new JSONArray(resultJsonObject.get("totalList").toString());
                    JSONArray dayMyJsonArray = new JSONArray(resultJsonObject.get("totalMonthList").toString());
                    String income0 = "";
                    String income1 = "";
                    String income2 = "";
                    String income3 = "";
                    // Type codes "00" to "03" fill income0 to income3. Other codes are ignored,
                    // and a repeated code keeps its last income.
                    for (int i = 0; i < incomeMyJsonArray.length(); i++) {
                        JSONObject myJsonObject = new JSONObject(incomeMyJsonArray.get(i).toString());
                        if (myJsonObject.get("type").equals("00")) {
                            income0 = myJsonObject.getString("income");
                        } else if (myJsonObject.get("type").equals("01")) {
                            income1 = myJsonObject.getString("income");
                        } else if (myJsonObject.get("type").equals("02")) {
                            income2 = myJsonObject.getString("income");
                        } else if (myJsonObject.get("type").equals("03")) {
                            income3 = myJsonObject.getString("income");
                        }
                    }
                    // A total that never arrived stays an empty string and is shown as "0.00". For
                    // example, a totalList with only type "01" and income "12.50" gives pulseView
                    // "12.50" and "0.00" in the other three views.
                    if (income0 == null || "".equals(income0)) {
                        activity.systolicView.setText("0.00");
                    } else {
                        activity.systolicView.setText(income0);
                    }
                    activity.diastolicView.setText(startTime + "~" + endTime);
                    if (income1 == null || "".equals(income1)) {
                        activity.pulseView.setText("0.00");
                    } else {
                        activity.pulseView.setText(income1);
                    }
                    if (income2 == null || "".equals(income2)) {
                        activity.heightView.setText("0.00");
                    } else {
                        activity.heightView.setText(income2);
                    }
                    if (income3 == null || "".equals(income3)) {
                        activity.temperatureView.setText("0.00");
                    } else {
                        activity.temperatureView.setText(income3);
                    }
                    // Each totalMonthList element is itself an array. Element 0 becomes the label
                    // and element 1 becomes the value, both as strings. For example, ["a", 30]
                    // gives the label "a" and the value "30".
                    for (int i = 0; i < dayMyJsonArray.length(); i++) {
                        JSONArray myJsonObject = new JSONArray(dayMyJsonArray.get(i).toString());
                        ChartItem mItem = new ChartItem();
                        mItem.setLabel(myJsonObject.get(0).toString());
                        mItem.setValue(myJsonObject.get(1).toString());
                        activity.items.add(mItem);
                    }
                    // The clear runs before the reassignment, so it empties the previously
                    // published list, not the new one; activity.items was replaced with a fresh
                    // list above.
                    AppConfig.deskItems.clear();
                    AppConfig.deskItems = activity.items;
                    RecordLookActivity.drawLineChart(activity);
                    // When the series has at least one point, the label of its last point is
                    // passed to loadDetail. An empty series loads no details.
                    if (activity.items.size() > 0 && activity.items != null) {
                        activity.loadDetail(activity.items.get(activity.items.size() - 1).getLabel());
                    }
                } else if ("2".equals(flag)) {
                    // Flag "2" hides the content and shows the retry layout with an empty-content
                    // message.
                    activity.contentLayout.setVisibility(View.GONE);
                    activity.retryLayout.setVisibility(View.VISIBLE);
                    ((TextView) activity.retryLayout.findViewById(R.id.text1)).setText("暂无内容");
                } else {
                    String message = activity.getResources().getString(R.string.data_loading_tip_01);
                    // The builder is stored on the activity because IncomesDialogListener
                    // dismisses it through owner.activity.dialogBuilder.
                    activity.dialogBuilder = new NiftyDialogBuilder(activity, R.style.dialog_untran);
                    activity.dialogBuilder.a(activity.getResources().getString(R.string.data_system_tip))
                            .a(activity.getResources().getColor(R.color.biz_dialog_common_message_color))
                            .b(message)
                            .b(activity.getResources().getColor(R.color.biz_dialog_common_message_color))
                            .a(true)
                            .b()
                            .a(DialogEffect.Flipv)
                            .c(activity.getResources().getString(R.string.data_dialog_confirm))
                            .a(new IncomesDialogListener(this)).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null or "error" reply shows a failure toast through the static
            // RecordLookActivity.showToast.
            RecordLookActivity.showToast(activity, activity.getString(R.string.data_query_failure_01));
        }
        activity.dialog.dismiss();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        new Myprogress(activity);
        activity.dialog = Myprogress.createDialog(activity.getString(R.string.data_loading_text));
        activity.dialog.show();
    }

}
