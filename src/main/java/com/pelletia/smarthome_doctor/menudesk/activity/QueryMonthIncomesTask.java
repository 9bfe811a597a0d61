/*
 * Loads the monthly income breakdown for RecordLookActivity over SOAP and draws it as a pie chart.
 * doInBackground sends two parameters as arg0 and arg1 to queryMonthIncomes and returns the raw
 * reply, which is stored in activity.selectedDate, the same field QueryIncomesTask writes. On flag
 * "1", onPostExecute rebuilds activity.pieRecords and activity.pieValues, shows the month in
 * timeView and draws the pie chart. Any other flag opens a dialog that MonthIncomeDialogListener
 * closes. This task shows no loading dialog of its own; it only dismisses activity.dialog.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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

public final class QueryMonthIncomesTask extends AsyncTask {

    final RecordLookActivity activity;

    public QueryMonthIncomesTask(RecordLookActivity activity) {
        this.activity = activity;
    }

    /**
     * 调用 queryMonthIncomes 接口，返回原始结果，失败时返回 "error"
     */
    private String requestMonthIncomes(String... str) {
        // This task uses the same namespace and endpoint as QueryIncomesTask. Callers must pass a
        // String[] with at least two elements.
        SoapObject request = new SoapObject(AppConfig.incomeQueryBaseUrl,
                "queryMonthIncomes");
        request.addProperty("arg0", str[0]);
        request.addProperty("arg1", str[1]);

        HttpTransportSE httpTransportSE = new HttpTransportSE(
                AppConfig.incomeQueryUrl);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        String targetString = AppConfig.incomeQueryBaseUrl + "queryMonthIncomes";

        try {
            // A fault string or the first body property becomes the result. A null body or an IO
            // or parse error yields "error".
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
        return requestMonthIncomes(str);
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
                flag = (String) flagObj.get("flag");
                if ("1".equals(flag)) {
                    // "result" must be a JSON array here, because the value is cast directly to
                    // JSONArray.
                    JSONArray myArray = (JSONArray) flagObj.get("result");
                    // pieRecords is cleared before it is filled, so the chart reflects only this
                    // reply.
                    activity.pieRecords.clear();
                    for (int i = 0; i < myArray.length(); i++) {
                        JSONObject myJsonObject = new JSONObject(myArray.get(i).toString());
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("income", myJsonObject.getString("income"));
                        map.put("month", myJsonObject.getString("month"));
                        map.put("type", myJsonObject.getString("type"));
                        activity.pieRecords.add(map);
                        Log.e("-------饼状图incomedatavincomedata--------", "" + activity.pieRecords);
                        // activity.time and timeView are overwritten for every entry, so the last
                        // entry's month is the one shown.
                        activity.time = myJsonObject.getString("month");
                        try {
                            // The month is parsed as "yyyy-MM". Calendar.MONTH counts from zero,
                            // so 1 is added; a parsed month index of 0 is shown as 1月. An
                            // unparseable month prints the ParseException and leaves timeView
                            // unchanged, but its record has already been added.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                            Date date;
                            date = sdf.parse(myJsonObject.getString("month"));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);

                            activity.timeView.setText(String.valueOf(year) + "年"
                                    + (month + 1) + "月");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // pieValues holds the income strings in pieRecords order; for example, three
                    // records give a three-element array.
                    activity.pieValues = new String[activity.pieRecords.size()];
                    for (int i = 0; i < activity.pieRecords.size(); i++) {
                        activity.pieValues[i] = activity.pieRecords.get(i).get("income");
                    }
                    // While defaultHour is "00", the chart is drawn once here and defaultHour
                    // becomes "01". The first successful run therefore draws the chart twice, and
                    // later runs draw it once.
                    if (activity.defaultHour.equals("00")) {
                        RecordLookActivity.drawPieChart(activity, activity.pieValues);
                        activity.defaultHour = "01";
                    }
                    RecordLookActivity.drawPieChart(activity, activity.pieValues);
                } else {
                    // No flag-"2" branch exists here, so every flag other than "1" opens this
                    // dialog. MonthIncomeDialogListener dismisses it through
                    // activity.dialogBuilder.
                    String message = activity.getResources().getString(R.string.data_loading_tip_01);
                    activity.dialogBuilder = new NiftyDialogBuilder(activity, R.style.dialog_untran);
                    activity.dialogBuilder.a(activity.getResources().getString(R.string.data_system_tip))
                            .a(activity.getResources().getColor(R.color.biz_dialog_common_message_color))
                            .b(message)
                            .b(activity.getResources().getColor(R.color.biz_dialog_common_message_color))
                            .a(true)
                            .b()
                            .a(DialogEffect.Flipv)
                            .c(activity.getResources().getString(R.string.data_dialog_confirm))
                            .a(new MonthIncomeDialogListener(this)).show();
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

}
