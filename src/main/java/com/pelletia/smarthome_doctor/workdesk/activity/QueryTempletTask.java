/*
 * Loads the reply templates from the queryTempletByType SOAP service and fills the template list
 * screen with them. onPreExecute shows the activity's progressDialog, and doInBackground sends two
 * strings and leaves the raw reply in the activity's typeName. onPostExecute parses the reply as
 * JSON and branches on its flag. On "1", templetList is decoded with Gson into ReplyTemplateBo
 * objects, which fill both templates, the backing list of a new ReplyTemplateAdapter, and
 * orderedTemplates, which drag and delete edits later change. On "2", the bottom bar becomes the
 * list's empty view and opens the add screen when clicked.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.workdesk.po.ReplyTemplateBo;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 模板列表的异步类
 */
public final class QueryTempletTask extends AsyncTask {
    final Reply_Template_List_Activity activity;

    public QueryTempletTask(
            Reply_Template_List_Activity reply_Template_List_Activity) {
        activity = reply_Template_List_Activity;
    }

	/**
	 * 调用queryTempletByType接口查询模板列表
	 * 
	 * @return 服务端返回结果，出错时为"error"
	 */
	private String queryTemplets(String... params) {
		String methodName = "queryTempletByType";
		SoapObject rpc = new SoapObject(AppConfig.templetBaseUrl2, methodName);
		// execute needs at least two Strings; only the first two are sent, as arg0 and arg1.
		rpc.addProperty("arg0", params[0]);
		rpc.addProperty("arg1", params[1]);

		HttpTransportSE transport = new HttpTransportSE(AppConfig.templetUrl2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;// 设置请求参数

		envelope.setOutputSoapObject(rpc);
		String url = AppConfig.templetBaseUrl2 + methodName;

		try {
			transport.call(url, envelope);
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
		// The arguments are copied into a String[], whether execute got one or separate Strings.
		return queryTemplets(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {


		String returnStr = (String) result;
		Log.e("返回值--------》", returnStr);

		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		
		try {
			// 在这里应该判断返回的标记
			if (null != result && !"error".equals(result)) {
				JSONObject returnjson = new JSONObject(result.toString());
				JSONObject jsonObj = null;
		        jsonObj = new JSONObject(result.toString());
	            String flag = (String) jsonObj.get("flag"); // 得到返回标记
	            // itemList is replaced with an empty list on every parsed reply, whatever the
	            // flag.
	            activity.itemList = new ArrayList<>();
				if ("1".equals(flag)) {
					activity.bottomBar.setVisibility(View.GONE);
					// Both lists are cleared before they are refilled, so a repeated query
					// replaces the earlier contents rather than appending to them.
					activity.orderedTemplates.clear();
					activity.templates.clear();
					String listStr = returnjson.getString("templetList");
					Type typeOfT = new TemplateListTypeToken(this).getType();
					for (ReplyTemplateBo app : (LinkedList<ReplyTemplateBo>) new Gson().fromJson(listStr,
							typeOfT)) {
						// Every fetched template starts with isDel "0". DeleteClickListener sets
						// it to "1", and ModifyOrderTask drops those entries after a successful
						// save.
						app.setIsDel("0");
						activity.templates.add(app);
					}
					 activity.adapter = new ReplyTemplateAdapter(activity,
							activity, activity.templates);
					for (int i = 0; i < activity.templates.size(); ++i) {
						// orderedTemplates receives the same objects as templates, not copies. An
						// isDel flag set through the adapter is therefore seen in both lists.
						activity.orderedTemplates.add(activity.templates.get(i));
					}
					activity.setListAdapter(activity.adapter);
				} else if ("2".equals(flag)) {
					// 如果取出为空 则显示为空
					activity.bottomBar.setVisibility(View.VISIBLE);
					activity.listView.setEmptyView(activity.bottomBar); // 当listview为空时显示
					// The footer's listener is built from this task but keeps only the task's
					// activity.
					activity.bottomBar
							.setOnClickListener(new AddTemplateClickListener(this));
					// 暂无模板提示
					activity.showToast(activity.getResources().getString(
							R.string.reply_template_list_no_template_tip));
					if (activity.progressDialog != null) {
						activity.progressDialog.dismiss();
					}
				} else if ("0".equals(flag)) {// 获取模板失败
					activity.showToast(activity.getResources().getString(
							R.string.reply_template_list_get_error_tip));
					if (activity.progressDialog != null) {
						activity.progressDialog.dismiss();
					}
				}
			} else {
				// 其他问题
				activity.showToast(activity.getString(R.string.error));
			}
		} catch (JSONException e) {
			// JSON errors, including a missing flag or templetList, are only printed and no toast
			// is shown. With flag "1", both lists may already have been cleared by this point.
			e.printStackTrace();
		}
		// The dialog is dismissed once more after whichever branch ran, including the JSON error
		// path.
		activity.progressDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		Myprogress progress = new Myprogress(activity);
		// The dialog is kept on the activity so onPostExecute can dismiss it.
		activity.progressDialog = Myprogress.createDialog(activity
				.getString(R.string.MyDialog_not_update_state));
		activity.progressDialog.show();

	}
}
