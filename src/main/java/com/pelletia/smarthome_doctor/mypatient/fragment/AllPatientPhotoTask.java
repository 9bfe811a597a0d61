/*
 * Fills in patient photos, on a background thread, for the rows of MypatientAllFragment's list
 * that were added since the last pass. For each row from f.offset up to the adapter's count, it
 * looks for a cached file named after the row's userId. A hit stores that file's URI under
 * "photo"; a miss asks the desk SOAP service and hands the reply to f.loadPhoto. After each row,
 * publishProgress makes onProgressUpdate refresh the list on the UI thread. The task reads and
 * writes f.offset and f.patientList, which the query tasks also clear and refill.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.mypatient.adapter.PatientListAdapter;
import com.pelletia.smarthome_doctor.util.AppConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/** 患者头像加载异步任务 */
public final class AllPatientPhotoTask extends AsyncTask {
    /**
     * Fragment whose patientList, offset, adapter and loadPhoto this task uses; every row index
     * below is f.offset + i.
     */
    final MypatientAllFragment f;
    private PatientListAdapter adapter;
    private String namespace;
    private String methodName;

    public AllPatientPhotoTask(MypatientAllFragment f, String namespace,
            String methodName, PatientListAdapter adapter) {
        this.f = f;
        this.adapter = adapter;
        this.namespace = namespace;
        this.methodName = methodName;
    }

    /**
     * 逐个加载患者头像，本地已有则直接使用
     */
    @SuppressWarnings("resource")
    private String loadPhotos() {
        // Without an image cache directory nothing can be looked up or written, so the pass ends
        // at once and f.offset stays as it was.
        File tempDir = MyApplication.imageCacheDir;
        if (tempDir == null) {
            return null;
        }
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // Cancellation is checked before every row, so cancel(false) stops the pass between rows.
        // Example: offset 20 and 35 rows in the adapter visit rows 20 to 34.
        for (int i = 0; !isCancelled() && i < adapter.getCount() - f.offset; i++) {
            File file = new File(tempDir, (String) f.patientList.get(f.offset + i).get("userId"));
            if (!file.exists()) {
                Log.i("aaaaaaaaa", "" + i + "===not exists");
                String urls = namespace + methodName;
                SoapObject rpc = new SoapObject(namespace, methodName);
                rpc.addProperty("arg0", f.patientList.get(f.offset + i).get("userId"));
                // 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER10);
                envelope.bodyOut = rpc;
                envelope.setOutputSoapObject(rpc);
                // The timeout is 20000 ms, and the SOAPAction is namespace + methodName; the query
                // tasks pass the desk base URL and DeskListForUsersPhotoes.
                HttpTransportSE transport = new HttpTransportSE(AppConfig.deskUrl, 20000);

                try {
                    // 调用WebService
                    transport.call(urls, envelope);
                } catch (Exception e) {
                    // A failed call is only logged; if no reply body was read, the null check
                    // below ends the whole pass.
                    e.printStackTrace();
                }
                // 获取返回的数据
                SoapObject object = (SoapObject) envelope.bodyIn;
                if (null != object && !isCancelled()) {
                    String data = object.getProperty(0).toString();
                    // A "fail" or empty reply ends the whole pass, not just this row, and skips
                    // the f.offset update at the end.
                    if (data.equals("fail") || "".equals(data)) {
                        return null;
                    }

                    if (data != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The reply must be JSON with a "time" key. Otherwise the
                            // JSONException is logged and no photo is stored for this row, but the
                            // pass goes on.
                            String createTime = jsonObject.getString("time");
                            // The list can shrink while this runs, since a new page-1 query clears
                            // it, so the index is checked again before loadPhoto uses it.
                            if (f.patientList.size() > f.offset + i) {
                                f.loadPhoto(data, f.offset + i, (String) f.patientList.get(f.offset + i).get("userId"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    publishProgress();
                } else {
                    // No reply body, or a task cancelled during the call, ends the pass here and
                    // again leaves f.offset unchanged.
                    return null;
                }
            } else {
                Log.i("aaaaaaaaa", "" + i + "===exists");
                String url = Uri.fromFile(file).toString();
                f.patientList.get(f.offset + i).put("photo", url);

                publishProgress();
            }
        }
        // This is reached when the loop test fails, either at the adapter's count or on
        // cancellation, but not after an early return; the next run then starts at the first
        // unseen row.
        f.offset = f.patientList.size();
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // loadPhotos returns null on every path, so the result carries nothing; arguments such as
        // "imgid" are not read.
        return loadPhotos();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // This runs on the UI thread after each publishProgress; a cancelled task leaves the list
        // alone.
        if (isCancelled()) {
            return;
        }
        if (f.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
