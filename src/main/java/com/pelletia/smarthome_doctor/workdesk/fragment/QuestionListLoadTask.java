/*
 * Fetches the open question list through the SOAP method queryQuestionData on a background thread
 * and merges the JSON reply into WorkDeskQuestionFragment's consultList on the UI thread. The task
 * shares the fragment's refreshMode, dialog, consultList, adapter, lastError and listener, so
 * refreshMode must be set before execute is called. A flag of "1" appends rows and starts a
 * QuestionPhotoLoadTask, "2" means no further rows, and any other flag, a parse failure or a
 * transport failure shows the load-failure dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.workdesk.adapter.AllConsultAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.AllconsultBo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/*
 * 分页加载工作台消息异步类
 */
public final class QuestionListLoadTask extends AsyncTask {
	final WorkDeskQuestionFragment fragment;

	public QuestionListLoadTask(WorkDeskQuestionFragment workDeskQuestionFragment) {
		this.fragment = workDeskQuestionFragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Hides the empty-state layout before each load; only the flag "2" branch shows it again.
		fragment.emptyLayout.setVisibility(View.GONE);
		// The blocking dialog appears only for "first" and "fresh" loads; a "more" load has none.
		if ("first".equals(fragment.refreshMode)
				|| "fresh".equals(fragment.refreshMode)) {// first代表初次进入，fresh代表刷新
			fragment.dialog = new Myprogress(fragment.getActivity())
					.createUncancelableDialog(fragment
							.getString(R.string.loading));
			fragment.dialog.show();
			Log.e("执行QuestionFragment 进度条", "执行QuestionFragment 进度条");
		}

	}

	@Override
	protected Object doInBackground(Object... params) {

		// The params array is cast to String[], so execute must be given a String[] with at least
		// one element.
		return requestQuestionData((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		String res = (String) result;

		// The dialog is closed before any branch runs, so every outcome ends with it dismissed.
		if (fragment.dialog != null) {
			fragment.dialog.dismiss();
		}

		if (res != null && !"error".equals(res)) {

			JSONObject data = null;
			String flag;

			try {
				data = new JSONObject(res);
				flag = data.getString("flag");
				if (flag != null && "1".equals(flag)) {
					// Only a refresh clears rows; other modes append the parsed page to what is
					// already shown.
					if (fragment.refreshMode.equals("fresh")) {
						fragment.consultList.clear(); // /清空界面
					}

					String allconsultListstr = data.getString("allconsultList");
					// The TypeToken subclass keeps the element type, so Gson builds AllconsultBo
					// objects rather than maps.
					Type listType = new QuestionListTypeToken(this).getType();
					Gson gson = new Gson();
					LinkedList<AllconsultBo> consultListbo = gson.fromJson(
							allconsultListstr, listType);

					for (AllconsultBo item : consultListbo) {
						fragment.consultList.add(item);

					}
					// The adapter wraps consultList and is created once; later loads only notify
					// it.
					if (fragment.adapter == null) {
						fragment.adapter = new AllConsultAdapter(
								fragment.consultList, fragment.getActivity());
						fragment.listView.setAdapter(fragment.adapter);
					} else {
						fragment.adapter.notifyDataSetChanged();
					}

					fragment.getActivity();
					// Every successful load starts a new photo pass over rows from
					// fragment.startIndex onward.
					fragment.listener = new QuestionPhotoLoadTask(fragment,
							AppConfig.deskBaseUrl, "DeskListForUsersPhotoes",
							fragment.adapter);
					fragment.listener.execute(new String[] { "imgid" });

					return;
				} else if (flag != null && "0".equals(flag)) {
					fragment.showErrorDialog(
							fragment.getString(R.string.loading_fail),
							1);
					if (fragment.dialog != null) {
						fragment.dialog.dismiss();
					}
				} else if (flag != null && "2".equals(flag)) {
					// 如果框架容器长度大于0,也就是说有数据显示,只是没有新数据了,所以才显示的<没有新内容了>提示
					if (fragment.consultList.size() > 0) {
						// Rows already shown, as after a "more" load, only get a toast; a refresh
						// answered with "2" keeps its old rows, since clearing happens only under
						// flag "1".
						Toast.makeText(fragment.getActivity(), "没有新内容了!",
								Toast.LENGTH_SHORT).show();
					} else {
						// With no rows at all, the empty-state layout shows a fixed no-content
						// text.
						TextView emptyTextView = (TextView) fragment.emptyLayout
								.findViewById(R.id.error_tv);
						emptyTextView.setText("暂无内容");
						fragment.emptyLayout.setVisibility(View.VISIBLE);
					}

				} else {
					fragment.showErrorDialog(
							fragment.getString(R.string.loading_fail),
							1);
					if (fragment.dialog != null) {
						fragment.dialog.dismiss();
					}
				}
			} catch (JsonParseException e) {
				// Gson raises JsonParseException when allconsultList is not a valid list of
				// consult objects.
				fragment.showErrorDialog(
						fragment.getString(R.string.loading_fail),
						1);
				if (fragment.dialog != null) {
					fragment.dialog.dismiss();
				}
				e.printStackTrace();
			} catch (JSONException e) {
				fragment.showErrorDialog(
						fragment.getString(R.string.loading_fail),
						1);
				if (fragment.dialog != null) {
					fragment.dialog.dismiss();
				}
				e.printStackTrace();
			}
		} else { // 后台失败
			// On a transport failure the shown list is emptied before the error dialog.
			fragment.consultList.clear(); // /清空界面
			if (fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
			fragment.showErrorDialog(fragment.getString(R.string.loading_fail),
					1);
			if (fragment.dialog != null) {
				fragment.dialog.dismiss();
			}
		}
	}

	/**
	 * Returns the first property of the SOAP body as text, a SoapFault's fault string, or "error"
	 * for an empty body or an IO or XML parse failure, leaving the same value in
	 * fragment.lastError.
	 */
	protected String requestQuestionData(String... params) {
		SoapObject request = new SoapObject(AppConfig.allConsultBaseUrl,
				"queryQuestionData");
		// Only params[0] is sent, as arg0 of queryQuestionData.
		request.addProperty("arg0", params[0]);

		HttpTransportSE ht = new HttpTransportSE(AppConfig.allConsultUrl);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		soapEnvelope.bodyOut = request;
		soapEnvelope.setOutputSoapObject(request);

		String SOAP_ACTION = AppConfig.allConsultBaseUrl + "queryQuestionData";
		try {
			ht.call(SOAP_ACTION, soapEnvelope);
			if (soapEnvelope.bodyIn != null) {
				if (soapEnvelope.bodyIn instanceof SoapFault) { // 如果接收到错误
					// A fault string is returned as the reply and normally fails JSON parsing in
					// onPostExecute, which shows the failure dialog.
					fragment.lastError = ((SoapFault) soapEnvelope.bodyIn).faultstring;
				} else {
					SoapObject result = (SoapObject) soapEnvelope.bodyIn;
					fragment.lastError = result.getProperty(0).toString();
				}
			} else {
				fragment.lastError = "error";
			}
		} catch (IOException e) {
			fragment.lastError = "error";
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			fragment.lastError = "error";
			e.printStackTrace();
		}
		return fragment.lastError;
	}

}
