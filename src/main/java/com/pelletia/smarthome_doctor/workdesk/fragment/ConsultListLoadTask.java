/*
 * Fetches one page of the doctor's claimed consultations through the SOAP method queryClaimedList
 * on a background thread, then merges the JSON reply into WorkDeskMyHandleFragment's consultList
 * on the UI thread. The task reads and writes the fragment's refreshMode, dialog, consultList,
 * adapter, lastError, needRefresh and messageListener, so refreshMode must be set before execute
 * is called. A reply flag of "1" appends rows, starts a PhotoLoadTask for their photos and settles
 * the badges. A flag of "2" means there are no further rows. Any other flag, a parse failure or a
 * transport failure shows the load-failure dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.workdesk.adapter.ConsultAdapter;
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
public final class ConsultListLoadTask  extends AsyncTask{
	final WorkDeskMyHandleFragment fragment;

	public ConsultListLoadTask(WorkDeskMyHandleFragment workDeskMyHandleFragment) {
		this.fragment = workDeskMyHandleFragment;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Hides the empty-state layout before each load; only the flag "2" branch in onPostExecute
		// shows it again.
		fragment.emptyLayout.setVisibility(View.GONE);
		// A blocking progress dialog is shown only for the first load and for a refresh; a "more"
		// load runs without one.
		if ("first".equals(fragment.refreshMode)
				|| "fresh".equals(fragment.refreshMode)) {// first代表初次进入，fresh代表刷新
			fragment.dialog = new Myprogress(fragment.getActivity())
					.createUncancelableDialog(fragment
							.getString(R.string.loading));
			fragment.dialog.show();
			Log.e("执行HandleFragment 进度条", "执行HandleFragment 进度条");
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The params array is cast to String[], so execute must be given a String[] holding at
		// least the two request arguments.
		return requestClaimedList((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {

		String res = (String) result;

		// The dialog is closed before any branch is chosen, so every outcome ends with it
		// dismissed.
		if (fragment.dialog != null) {
			fragment.dialog.dismiss();
		}

		// Both a null reply and the "error" sentinel from requestClaimedList go to the final else
		// branch.
		if (res != null && !"error".equals(res)) {

			JSONObject data = null;
			String flag;

			try {
				data = new JSONObject(res);
				flag = data.getString("flag");
				if (flag != null && "1".equals(flag)) {
					// Only a refresh clears existing rows; "first" and "more" append, so two pages
					// of 10 rows give 20 rows.
					if (fragment.refreshMode.equals("fresh")) {
						fragment.consultList.clear(); // /清空界面
					}

					String allconsultListstr = data.getString("allconsultList");
					// The TypeToken subclass keeps the LinkedList<AllconsultBo> generic type, so
					// Gson builds AllconsultBo objects rather than maps.
					Type listType = new ConsultListTypeToken(this).getType();
					Gson gson = new Gson();
					LinkedList<AllconsultBo> consultListbo = gson.fromJson(
							allconsultListstr, listType);

					for (AllconsultBo item : consultListbo) {
						fragment.consultList.add(item);

					}
					// The adapter wraps consultList itself and is created once; later loads only
					// notify it of the changed contents.
					if (fragment.adapter == null) {
						fragment.adapter = new ConsultAdapter(
								fragment.consultList, fragment.getActivity());
						fragment.listView.setAdapter(fragment.adapter);
					} else {
						fragment.adapter.notifyDataSetChanged();
					}

					fragment.getActivity();
					// A new photo pass starts after every successful load and works on rows from
					// fragment.startIndex onward.
					fragment.messageListener = new PhotoLoadTask(fragment,
							AppConfig.deskBaseUrl, "DeskListForUsersPhotoes",
							fragment.adapter);
					fragment.messageListener.execute(new String[] { "imgid" });

					 // /////////判断是否有红色标记/////////
					for (int i = 0; i < fragment.consultList.size(); i++) {

						// The first row with isRed "1" marks the list for a refresh and returns.
						// Badges are cleared only when no row is red.
						if (fragment.consultList.get(i).getIsRed().equals("1")) {
							// Example: rows with isRed "0", "1", "1" reach this call once, at
							// index 1, because of the return that follows it.
							WorkDeskMyHandleFragment.setNeedRefresh(fragment);
							return;
						}
					}

					// 无需刷新时清除角标
					if (!fragment.needRefresh) {
						// The list badge is hidden only when the content container currently
						// holds a WorkDeskFragment.
						Fragment frg = fragment
								.getActivity()
								.getFragmentManager()
								.findFragmentById(
										R.id.content_Id);

						// isInstance is false for a null result too, so an empty content_Id
						// container is skipped without a cast.
						if (WorkDeskFragment.class.isInstance(frg)) {// 判断
																		// frag
																		// 是否是
																		// WorkDeskFragment类的实例
							((WorkDeskFragment) frg)
									.setListBadgeVisible(false); // 消除消息列表角标
						}

						// Runs whatever fragment the container holds, so the Pendent count is
						// reset whenever no row is red and needRefresh is false.
						fragment.resetMessageCount(); // 消除Pendent角标

					}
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
						// Any flag "2" reply with rows present only toasts; a refresh answered
						// with "2" also keeps the old rows, because clearing happens only under
						// flag "1".
						Toast.makeText(fragment.getActivity(), "没有新内容了!",
								Toast.LENGTH_SHORT).show();
					} else {
						// With no rows at all, the empty-state layout hidden in onPreExecute is
						// shown with the claim-and-reply prompt.
						TextView emptyTextView = (TextView) fragment.emptyLayout
								.findViewById(R.id.error_tv);
						emptyTextView.setText("您还没有回复过全科问题，马上去［问题库］认领回复！");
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
			// On a transport failure the list is emptied, so previously loaded rows leave the
			// screen along with showing the error dialog.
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
	 * Returns the first property of the SOAP body as text, the fault string for a SoapFault, or
	 * "error" for an empty body, IOException or XmlPullParserException; the same value is left in
	 * fragment.lastError.
	 */
	protected String requestClaimedList(String... params) {
		SoapObject request = new SoapObject(AppConfig.allConsultBaseUrl,
				"queryClaimedList");
		// params[0] and params[1] become arg0 and arg1 of queryClaimedList; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		request.addProperty("arg0", params[0]);
		request.addProperty("arg1", params[1]);

		HttpTransportSE ht = new HttpTransportSE(AppConfig.allConsultUrl);

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		soapEnvelope.bodyOut = request;
		soapEnvelope.setOutputSoapObject(request);

		String SOAP_ACTION = AppConfig.allConsultBaseUrl + "queryClaimedList";
		try {
			ht.call(SOAP_ACTION, soapEnvelope);
			if (soapEnvelope.bodyIn != null) {
				if (soapEnvelope.bodyIn instanceof SoapFault) { // 如果接收到错误
					// A fault string is returned as if it were the reply, so it reaches JSON
					// parsing in onPostExecute and, unless it is JSON, ends in the load-failure
					// dialog.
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
