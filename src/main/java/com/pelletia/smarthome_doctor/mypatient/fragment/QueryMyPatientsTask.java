/*
 * Loads one page of patients for MypatientListFragment via the queryMyPatient SOAP method, with
 * the doctorId that SearchTextWatcher2 sends as arg0. requestMyPatients runs off the UI thread and
 * stores the raw reply, or "error", in f.searchKeyword. onPostExecute then closes the progress
 * dialog and parses that reply. On flag "1" each row becomes a map with an empty "photo" entry and
 * the rows go into f.patientList behind a PatientRecordAdapter. A MyPatientPhotoTask kept in
 * f.listAdapter then fills in photos, and SearchTextWatcher2 cancels it before starting a new
 * query. Page 1 clears the list first, and a page shorter than 20 rows turns off load-more.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.adapter.PatientRecordAdapter;
import com.pelletia.smarthome_doctor.util.AppConfig;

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

/**
 * 查询我的患者异步任务
 */
public final class QueryMyPatientsTask extends AsyncTask {
    /**
     * Fragment holding the list, adapter, photo task and search box that this task updates.
     */
    final MypatientListFragment f;

    public QueryMyPatientsTask(MypatientListFragment f) {
        this.f = f;
    }

    /**
     * 调用WebService查询我的患者，返回结果字符串
     */
    private String requestMyPatients(String... params) {
        // 根据命名空间和方法名称
        SoapObject rpc = new SoapObject(AppConfig.patientBaseUrl,
                "queryMyPatient");
        // 我的患者方法中需要传递的参数
        rpc.addProperty("arg0", params[0]);
        // Needs three parameters; SearchTextWatcher2 passes doctorId, the page number as text and
        // the search filter, in that order.
        rpc.addProperty("arg1", params[1]);
        rpc.addProperty("arg2", params[2]);

        // 连接webservice
        HttpTransportSE transport = new HttpTransportSE(
                AppConfig.patientListUrl);

        // 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);

        envelope.bodyOut = rpc;
        envelope.setOutputSoapObject(rpc);

        // The SOAPAction string is the namespace plus "queryMyPatient", matching rpc.
        String urls = AppConfig.patientBaseUrl + "queryMyPatient";
        // 调用WebService
        try {
            transport.call(urls, envelope);
            if (envelope.bodyIn != null) {
                // 判断类型是否为异常
                if (envelope.bodyIn instanceof SoapFault) {
                    // A fault string is returned as the result and reaches JSON parsing in
                    // onPostExecute.
                    String str = ((SoapFault) envelope.bodyIn).faultstring;
                    f.searchKeyword = str;
                } else {
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    // 调用WebService用getProperty();
                    f.searchKeyword = result.getProperty(0).toString();
                }
            } else {
                // A missing body, an IO error or an XML parse error becomes "error", which shows
                // the query-exception toast.
                f.searchKeyword = "error";
            }
        } catch (IOException e) {
            f.searchKeyword = "error";
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            f.searchKeyword = "error";
            e.printStackTrace();
        }
        // Kept in f.searchKeyword as well as returned.
        return f.searchKeyword;
    }

    /**
     * The copy throws ArrayStoreException if any argument is not a String.
     */
    @Override
    protected Object doInBackground(Object... params) {
        // The arguments are copied into a String[], whether execute got one or separate Strings.
        return requestMyPatients(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        String rs = (String) result;
        if (f.progressDialog != null) {
            // Closed first, so a failed or empty query never leaves the dialog up.
            f.progressDialog.dismiss();
        }
        try {
            if (null != rs && !"error".equals(rs)) {
                JSONObject jsonObj = new JSONObject(rs.toString());
                // flag must be a JSON string; without it a JSONException is logged and nothing
                // else happens.
                String flag = (String) jsonObj.get("flag");
                // A new first page wipes the old rows; other pages are appended.
                if (f.pageNo == 1) {
                    f.patientList.clear();
                    if (f.adapter != null) {
                        f.adapter.notifyDataSetChanged();
                    }
                }
                if (null != flag && "1".equals(flag)) {
                    JSONArray jsonArr = (JSONArray) jsonObj.get("result");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArr.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();

                        map.put("name", obj.getString("name"));
                        map.put("userId", obj.getString("userId"));
                        map.put("age", obj.getString("age"));
                        map.put("isExclusive", obj.getString("isExclusive"));
                        map.put("lastService", obj.getString("lastService"));
                        map.put("gender", obj.getString("gender"));
                        map.put("moblePhone", obj.getString("moblePhone"));
                        // Starts empty; MyPatientPhotoTask puts a cached file URI here when one
                        // exists.
                        map.put("photo", "");
                        f.patientList.add(map);
                    }
                    // 列表项绑定适配器
                    if (f.adapter == null) {
                        // Made once, on the first page that has rows; later pages only notify it.
                        f.adapter = new PatientRecordAdapter(f.patientList,
                                AppConfig.appContext);
                        f.listView.setAdapter(f.adapter);
                    } else {
                        // 数据更新后刷新页面
                        f.adapter.notifyDataSetChanged();
                    }
                    // 加载患者头像的异步任务
                    f.listAdapter = new MyPatientPhotoTask(f,
                            AppConfig.deskBaseUrl, "DeskListForUsersPhotoes",
                            f.adapter);
                    // Stored in f.listAdapter so SearchTextWatcher2 can cancel it. The task does
                    // not read "imgid" and starts from f.offset.
                    f.listAdapter.execute(new String[] { "imgid" });

                    // 判断当前页是否是最后一页
                    if (jsonArr.length() < 20) {
                        // Fewer than 20 rows marks the last page: for example, 12 rows disable
                        // pull-to-load, while 20 keep it on.
                        f.listView.setPullLoadEnable(false);
                    }
                } else if (null != flag && "0".equals(flag)) {
                    // 未查询到患者信息提示
                    MypatientListFragment.showToast(f, f.getString(R.string.patient_none));
                } else if (null != flag && "2".equals(flag)
                        && f.searchEdit.getText().length() > 0) {
                    // Flag "2" with text in the search box shows the search-none view as the
                    // list's empty view.
                    TextView tvSearchNone = (TextView) f.rootView
                            .findViewById(R.id.mypatient_search_none);
                    tvSearchNone.setVisibility(View.VISIBLE);
                    f.listView.setEmptyView(tvSearchNone);
                } else if (null != flag
                        && "2".equals(flag)
                        && f.searchEdit.getText().length() == 0) {
                    // Flag "2" with an empty search box shows the all-none view instead.
                    TextView tvAllNone = (TextView) f.rootView
                            .findViewById(R.id.mypatient_all_none);
                    tvAllNone.setVisibility(View.VISIBLE);
                    f.listView.setEmptyView(tvAllNone);
                } else {
                    // 查询失败提示
                    MypatientListFragment.showToast(f, f.getString(R.string.query_exception));
                }
            } else {
                // 查询异常提示
                MypatientListFragment.showToast(f, f.getString(R.string.query_exception));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; no message is shown.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
