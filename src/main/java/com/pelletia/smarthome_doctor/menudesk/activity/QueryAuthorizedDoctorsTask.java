/*
 * Loads the authorized-doctor list for a SingleChoiceListView through a SOAP call and turns the
 * reply into list items. onPreExecute shows a loading dialog and stores it on listView.
 * doInBackground sends the first parameter as arg0 to queryAuthorizedDoctorList and returns the
 * raw reply, which is also kept in listView.pendingId. onPostExecute dismisses the dialog, parses
 * the JSON and installs a new SingleChoiceAdapter that DragDropListener later reorders.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;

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

public final class QueryAuthorizedDoctorsTask extends AsyncTask {

    final SingleChoiceListView listView;

    public QueryAuthorizedDoctorsTask(SingleChoiceListView listView) {
        this.listView = listView;
    }

    /**
     * 调用 queryAuthorizedDoctorList 接口，返回原始结果，失败时返回 "error"
     */
    private String requestAuthorizedDoctors(String... str) {
        // The request namespace is AppConfig.personalCenterUrl, and the SOAPAction is that
        // namespace followed by the method name; the request is posted to AppConfig.infoUrl.
        SoapObject request = new SoapObject(AppConfig.personalCenterUrl,
                "queryAuthorizedDoctorList");
        request.addProperty("arg0", str[0]);

        HttpTransportSE httpTransportSE = new HttpTransportSE(
                AppConfig.infoUrl);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        String targetString = AppConfig.personalCenterUrl + "queryAuthorizedDoctorList";
        try {
            // A reply ends in one of three ways. A SoapFault stores its fault string, and a normal
            // body stores the text of its first property. A null body, or an IO or XML parse
            // error, stores "error". A fault string is therefore handed on like a normal reply,
            // and onPostExecute tries to parse it as JSON.
            httpTransportSE.call(targetString, envelope);
            if (envelope.bodyIn != null) {
                if (envelope.bodyIn instanceof SoapFault) {
                    String str1 = ((SoapFault) envelope.bodyIn).faultstring;
                    listView.pendingId = str1;
                } else {
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    listView.pendingId = result.getProperty(0).toString();
                }
            } else {
                listView.pendingId = "error";
            }
        } catch (IOException e) {
            listView.pendingId = "error";
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            listView.pendingId = "error";
            e.printStackTrace();
        }
        return listView.pendingId;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The whole parameter array is cast to String[], so callers must pass an actual String[]
        // with at least one element.
        String[] str = (String[]) params;
        return requestAuthorizedDoctors(str);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String str = (String) result;
        Log.e("返回值--------》", String.valueOf(str));
        if (listView.dialog != null) {
            listView.dialog.dismiss();
        }
        JSONObject flagObj;
        String flag = "";
        try {
            // Only a non-null reply other than "error" is parsed. A JSONException, such as a
            // missing flag or a field missing from any entry, is printed and stops the rest of the
            // handling.
            if (str != null && !"error".equals(str)) {
                flagObj = new JSONObject(str.toString());
                flag = (String) flagObj.get("flag");
                // doctorItems is replaced by a new empty list for every reply that parses, before
                // the flag is checked.
                listView.doctorItems = new ArrayList<SingleChoiceItem>();
                if ("1".equals(flag)) {
                    listView.editButton.setClickable(true);
                    Toast.makeText(listView, "编辑状态下可滑动头像进行排序哟！", Toast.LENGTH_SHORT).show();
                    JSONArray myArray = (JSONArray) flagObj.get("result");
                    // Each result entry becomes one SingleChoiceItem. checkedState keeps the raw
                    // isauthorized string, and checked is true only when it equals "1". For
                    // example, "0" gives checkedState "0" and checked false.
                    for (int i = 0; i < myArray.length(); i++) {
                        JSONObject myJsonObject = (JSONObject) myArray.get(i);
                        SingleChoiceItem item = new SingleChoiceItem(listView);
                        item.title = myJsonObject.getString("doctorname");
                        item.subtitle = myJsonObject.getString("post");
                        item.imageUrl = myJsonObject.getString("photo");
                        item.position = myJsonObject.getString("authorizedorder");
                        item.extra = myJsonObject.getString("authorizeddoctorid");
                        item.checkedState = myJsonObject.getString("isauthorized");
                        item.checked = myJsonObject.getString("isauthorized").equals("1");
                        item.message = myJsonObject.getString("id");
                        listView.doctorItems.add(item);
                    }
                    // The adapter is rebuilt over the new doctorItems, and the list view is
                    // pointed at it. DragDropListener works on this same listView.doctorAdapter.
                    listView.doctorAdapter = new SingleChoiceAdapter(
                            listView, listView, listView.doctorItems);
                    listView.setListAdapter(listView.doctorAdapter);
                } else if ("2".equals(flag)) {
                    listView.editButton.setClickable(true);
                    listView.retryLayout.setVisibility(View.VISIBLE);
                    ((TextView) listView.retryLayout
                            .findViewById(R.id.text1)).setText("暂无内容");
                } else {
                    listView.editButton.setClickable(true);
                    listView.showToast("查询失败");
                }
            } else {
                listView.showToast(listView.getString(R.string.data_query_failure_01));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView.dialog.dismiss();
    }


    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // A Myprogress instance is constructed before the static createDialog call. The dialog is
        // then stored on listView so that onPostExecute can dismiss it.
        new Myprogress(listView);
        listView.dialog = Myprogress.createDialog(listView.getString(R.string.data_loading_text));
        listView.dialog.show();
    }

}
