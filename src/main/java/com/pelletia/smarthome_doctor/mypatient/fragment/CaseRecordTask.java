/*
 * Loads a patient's case records through a SOAP call and shows them in the fragment's list.
 * onPreExecute opens a progress dialog, doInBackground runs queryRecords off the UI thread, and
 * onPostExecute closes the dialog, parses the returned JSON text, fills the fragment's caseData
 * and attaches a RecordListAdapter. The task keeps no working state of its own. The SOAP envelope,
 * the raw reply in serviceName, the progress dialog and the caseData list all live on
 * MyPatientCaseFragment. A reply of null or "error" ends in the network-error dialog, and so does
 * any JSON parse failure.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * 异步加载患者病历
 */
final class CaseRecordTask extends AsyncTask {
    /**
     * Owning fragment, whose fields hold this task's working state and the views it updates.
     */
    final MyPatientCaseFragment fragment;

    CaseRecordTask(final MyPatientCaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Calls queryPatientRecord with params[0] as arg0. It returns the first response property, the
     * fault string, or "error" when the body is empty. On IOException or XmlPullParserException,
     * serviceName is set to "error".
     */
    private String queryRecords(String... params) {
        String methodName = "queryPatientRecord";
        // The request is built in the hospitalRecordBaseUrl namespace, while the transport posts
        // to hospitalRecordUrl, so the two config values play different roles.
        SoapObject request = new SoapObject(AppConfig.hospitalRecordBaseUrl, methodName);
        request.addProperty("arg0", params[0]);

        HttpTransportSE transport = new HttpTransportSE(AppConfig.hospitalRecordUrl);
        transport.debug = true;
        // The envelope is stored on the fragment, and the reply is read back from its bodyIn after
        // the call.
        this.fragment.soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        this.fragment.soapEnvelope.bodyOut = request;
        this.fragment.soapEnvelope.setOutputSoapObject(request);

        // The SOAP action passed to call is the namespace string joined directly to the method
        // name, with no separator added.
        String serviceName = AppConfig.hospitalRecordBaseUrl + methodName;
        try {
            transport.call(serviceName, this.fragment.soapEnvelope);
            // call fills bodyIn. It is checked for null, then for a SoapFault, and only then
            // treated as a SoapObject.
            if (this.fragment.soapEnvelope.bodyIn != null) {
                if (this.fragment.soapEnvelope.bodyIn instanceof SoapFault) {
                    String str = ((SoapFault) this.fragment.soapEnvelope.bodyIn).faultstring;
                    // A fault's text becomes the result, so onPostExecute parses it as JSON and
                    // reaches the JSONException branch unless it happens to be valid JSON.
                    this.fragment.serviceName = str;
                } else {
                    SoapObject result = (SoapObject) this.fragment.soapEnvelope.bodyIn;
                    // The first property of the response is expected to be the JSON reply text
                    // that onPostExecute parses.
                    this.fragment.serviceName = result.getProperty(0).toString();
                }
            } else {
                this.fragment.serviceName = "error";
            }
        } catch (IOException e) {
            // Network failures and XML parse failures are both reduced to the "error" marker that
            // onPostExecute checks for.
            this.fragment.serviceName = "error";
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            this.fragment.serviceName = "error";
            e.printStackTrace();
        }
        return this.fragment.serviceName;
    }

    @Override
    protected final Object doInBackground(final Object[] arg0) {
        // The cast succeeds only when execute is given an actual String array, and that array's
        // first element is sent as arg0.
        return queryRecords((String[]) arg0);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        String res = (String) result;
        // The dialog created in onPreExecute is closed before any result handling, including the
        // error path.
        if (this.fragment.progressDialog != null) {
            this.fragment.progressDialog.dismiss();
        }
        // A null or "error" reply stops here with the network-error dialog and leaves caseData
        // untouched.
        if (null == res || "error".equals(res)) {
            this.fragment.showConfirmDialog(this.fragment.getString(R.string.network_error));
            return;
        }
        try {
            // The parsing below uses org.json, and the Gson instance is only stored on the
            // fragment.
            this.fragment.gson = new Gson();
            JSONObject jsonObj = new JSONObject(res);
            // getString throws JSONException when flag is missing, which lands in the catch below.
            // Flag "1" fills the list, "2" shows the no-case text, and any other value shows both
            // the error dialog and the no-case text.
            String flag = jsonObj.getString("flag");
            if (null != flag && "1".equals(flag)) {
                // recordResult is read as text and parsed again, so it is accepted whether the
                // server sends a nested object or its JSON text.
                String recordResult = jsonObj.getString("recordResult");
                JSONObject recordJson = new JSONObject(recordResult);
                // Each key names a record group. Only groups "2" and "1" are read, matching the
                // type tags the adapter understands, and any other key is skipped.
                Iterator<String> iter = recordJson.keys();
                while (iter.hasNext()) {
                    String sortFlag = iter.next();
                    if ("2".equals(sortFlag)) {
                        String jsonStr = recordJson.getString(sortFlag);
                        // A group whose value is JSON null comes back from getString as the text
                        // "null" and is skipped, just like an empty string.
                        if (!"null".equals(jsonStr) && !"".equals(jsonStr)) {
                            JSONArray array = new JSONArray(jsonStr);
                            for (int i = 0; i < array.length(); i++) {
                                // Each element is reparsed from its text form. Any missing field
                                // throws JSONException and aborts the whole parse, and rows
                                // already added stay in caseData.
                                JSONObject obj = new JSONObject(array.get(i).toString());
                                String jbmc = obj.getString("JBMC");
                                String zkks = obj.getString("zkks");
                                String zyh = obj.getString("ZYH");
                                String xm = obj.getString("XM");
                                String id = obj.getString("id");
                                String xb = obj.getString("XB");
                                String shpUserId = obj.getString("shpUserId");
                                String rysj = obj.getString("rysj");
                                String ys1 = obj.getString("YS1");
                                String cysj = obj.getString("cysj");
                                String ys3 = obj.getString("YS3");
                                String hospitalName = obj.getString("hospitalName");
                                String ryzd = obj.getString("RYZD");
                                String cyzd = obj.getString("CYZD");
                                String treatmentcardno = obj.getString("treatmentcardno");
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("CYZD", cyzd);
                                map.put("JBMC", jbmc);
                                map.put("RYZD", ryzd);
                                map.put("XB", xb);
                                map.put("XM", xm);
                                map.put("YS1", ys1);
                                map.put("YS3", ys3);
                                // The zkks field is stored under the upper-case key ZKKS, which is
                                // the key RecordListAdapter reads.
                                map.put("ZKKS", zkks);
                                map.put("ZYH", zyh);
                                map.put("cysj", cysj);
                                map.put("hospitalName", hospitalName);
                                map.put("id", id);
                                map.put("rysj", rysj);
                                map.put("shpUserId", shpUserId);
                                // The type tag tells RecordListAdapter which fields and which
                                // label to show for this row.
                                map.put("type", "2");
                                map.put("treatmentcardno", treatmentcardno);
                                // Rows are appended after whatever caseData already holds.
                                this.fragment.caseData.add(map);
                            }
                        }
                    } else if ("1".equals(sortFlag)) {
                        String jsonStr = recordJson.getString(sortFlag);
                        if (!"null".equals(jsonStr) && !"".equals(jsonStr)) {
                            JSONArray array = new JSONArray(jsonStr);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = new JSONObject(array.get(i).toString());
                                String brzs = obj.getString("BRZS");
                                String jcid = obj.getString("JCID");
                                String jyid = obj.getString("JYID");
                                String xbs = obj.getString("XBS");
                                String xyid = obj.getString("XYID");
                                String ysct = obj.getString("YSCT");
                                String ysjy = obj.getString("YSJY");
                                String yszd = obj.getString("YSZD");
                                String zdks = obj.getString("ZDKS");
                                String zdrq = obj.getString("ZDRQ");
                                String zdys = obj.getString("ZDYS");
                                String hospitalName = obj.getString("hospitalName");
                                String id = obj.getString("id");
                                String shpUserId = obj.getString("shpUserId");
                                String outPatientId = obj.getString("OUTPATIENTID");
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("BRZS", brzs);
                                map.put("JCID", jcid);
                                map.put("JYID", jyid);
                                map.put("XBS", xbs);
                                map.put("XYID", xyid);
                                map.put("YSCT", ysct);
                                map.put("YSJY", ysjy);
                                map.put("YSZD", yszd);
                                map.put("ZDKS", zdks);
                                map.put("ZDRQ", zdrq);
                                map.put("ZDYS", zdys);
                                map.put("hospitalName", hospitalName);
                                map.put("id", id);
                                map.put("shpUserId", shpUserId);
                                map.put("OUTPATIENTID", outPatientId);
                                map.put("type", "1");
                                this.fragment.caseData.add(map);
                            }
                        }
                    }
                }
                // The adapter is built only after every group has been read, so the list shows all
                // rows at once.
                this.fragment.caseListView.setAdapter(new RecordListAdapter(this.fragment,
                    this.fragment.getActivity(), this.fragment.caseData));
                this.fragment.setListViewHeight(this.fragment.caseListView);
            } else if (null != flag && "2".equals(flag)) {
                TextView noText = (TextView) this.fragment.rootView
                    .findViewById(R.id.no_case_text);
                noText.setVisibility(View.VISIBLE);
                // The no-case text is made visible and also set as the list's empty view.
                this.fragment.caseListView.setEmptyView(noText);
            } else {
                this.fragment.showConfirmDialog(this.fragment.getString(R.string.network_error));
                TextView noText = (TextView) this.fragment.rootView
                    .findViewById(R.id.no_case_text);
                noText.setVisibility(View.VISIBLE);
                this.fragment.caseListView.setEmptyView(noText);
            }
        } catch (JsonParseException e) {
            this.fragment.showConfirmDialog(this.fragment.getString(R.string.network_error));
            e.printStackTrace();
        } catch (JSONException e) {
            this.fragment.showConfirmDialog(this.fragment.getString(R.string.network_error));
            e.printStackTrace();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The dialog is stored on the fragment so onPostExecute can dismiss it, and it is shown
        // before doInBackground starts.
        this.fragment.progressDialog = new Myprogress(this.fragment.getActivity())
            .createDialog(this.fragment.getString(R.string.progress_info));
        this.fragment.progressDialog.show();
    }
}
