/*
 * Sends the edited template list to the modifyOrderAndDelete SOAP service, then applies the result
 * to the template list screen on the UI thread. onPreExecute shows the activity's progressDialog.
 * doInBackground sends one string and leaves the raw reply in the activity's typeName.
 * onPostExecute dismisses the dialog, parses the reply as JSON and branches on its flag: "1", "0"
 * and "2" each leave edit mode and show a toast, and only "1" also refreshes the adapter and drops
 * flagged templates from orderedTemplates.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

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
 * 修改模板顺序并删除模板的异步类
 */

public final class ModifyOrderTask extends AsyncTask {
    final Reply_Template_List_Activity activity;

    public ModifyOrderTask(
            Reply_Template_List_Activity reply_Template_List_Activity) {
        activity = reply_Template_List_Activity;
    }
    /**
	 * 调用modifyOrderAndDelete接口
	 * 
	 * @return 服务端返回结果，出错时为"error"
	 */
	private String callModifyOrder(String... params) {
		String methodName = "modifyOrderAndDelete";
		SoapObject rpc = new SoapObject(AppConfig.templetBaseUrl2, methodName);
		// Only the first argument is sent, so execute needs at least one String; any further
		// arguments are ignored.
		rpc.addProperty("arg0", params[0]);

		HttpTransportSE transport = new HttpTransportSE(AppConfig.templetUrl2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;// 设置请求参数

		envelope.setOutputSoapObject(rpc);
		String url = AppConfig.templetBaseUrl2 + methodName;

		try {
			transport.call(url, envelope);
			// A fault string is passed on as the reply. Unless it is JSON carrying a flag, it ends
			// in the catch block of onPostExecute.
			if (envelope.bodyIn != null) {
	            if (envelope.bodyIn instanceof SoapFault) {
	                String str = ((SoapFault) envelope.bodyIn).faultstring;
	                activity.typeName = str;
	            } else {
	                SoapObject result = (SoapObject) envelope.bodyIn;
	                activity.typeName = result.getProperty(0).toString();
	            }
	        } else {
	        	activity.typeName =  "error";
	        }
		} catch (IOException e) {
			activity.typeName =  "error";
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			activity.typeName =  "error";
			e.printStackTrace();
		}
		return activity.typeName;
	}

    @Override
    protected final Object doInBackground(Object... params) {
        // 请求网络 取数据
        return callModifyOrder(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    // 在ui线程取结果 判断请求状态

    @Override
    protected final void onPostExecute(Object result) {
        // 请求完毕 成功还是失败
        String str2 = (String) result;
        Log.e("result---modifyOrderAndDelete-----------", str2);
        // 取消进度框
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        // 得到返回结果
        // 进行json字符串解析
        if (str2 == null || "error".equals(str2)) {
            // 网络请求出错了，
            String tip = activity.getString(R.string.error);
            activity.showToast(tip);
        } else {
            // 没有错误的情况
            // 就是判断返回是否成功还是失败

            // 解析返回数据
            JSONObject jsonObj = null;
            // A reply that is not JSON, has no flag, or has a non-String flag value is caught
            // below and only logged. In that case the user sees no toast and edit mode stays on.
            try {
                jsonObj = new JSONObject(str2);
                String flag = (String) jsonObj.get("flag"); // 得到返回标记
                if (flag.equals("1")) {// 修改成功
                	activity.editButton.setText("编辑");
					// The list view is given activity.editing as it stands after exitEditMode has
					// run, so the two stay in step.
					activity.exitEditMode();
					activity.listView
							.setEditMode(activity.editing);
                // 有修改 修改要刷新页面
                if (activity.adapter != null) {
                    // The adapter's list already lost the deleted rows when their delete icons
                    // were clicked, so this refresh shows the saved state.
                    activity.adapter.notifyDataSetChanged();
                }
                Toast.makeText(activity, "模板修改成功", Toast.LENGTH_SHORT).show();
                // 移除已标记删除的模板
                for (int i = 0; i < activity.orderedTemplates.size(); ++i) {
                    if (activity.orderedTemplates.get(i).getIsDel().equals("1")) {
                        activity.orderedTemplates.remove(i);
                        i--;
                    }
                }

                } else if (flag.equals("0")) {// 修改失败
                	activity.editButton.setText("编辑");
					activity.exitEditMode();
					activity.listView
							.setEditMode(activity.editing);
                    Toast.makeText(activity, "模板修改失败", Toast.LENGTH_SHORT)
                        .show();
                } else if (flag.equals("2")) {// 无数据
                	activity.editButton.setText("编辑");
					activity.exitEditMode();
					activity.listView
							.setEditMode(activity.editing);
                    Toast.makeText(activity, "暂无数据", Toast.LENGTH_SHORT).show();
                } else {// 未知错误
                    String oterError = activity.getString(R.string.error);
                    activity.showToast(oterError);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.toString());
            }

        }
    }

    // 在UI线程执行 为进度条做准备
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // 启动等待框
        Myprogress progress = new Myprogress(activity);
        // The dialog is kept on the activity so onPostExecute can dismiss it.
        activity.progressDialog = Myprogress.createDialog(activity
            .getString(R.string.MyDialog_not_update_state));
        activity.progressDialog.show();

    }
}
