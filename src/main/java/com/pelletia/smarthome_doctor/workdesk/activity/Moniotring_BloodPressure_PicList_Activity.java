/*
 * Shows one patient's blood pressure chart. With no logged-in user id, onCreate draws the chart at
 * once; otherwise PicLoadTask sends the patient id to the GATHER_H_SERVICE endpoint on a worker
 * thread and handles the text reply on the UI thread. A success reply stores the parsed records in
 * AppConfig.chartReadings and adds the chart. Every failure path shows the chart anyway when the
 * "flag" extra is true; otherwise it hides the chart and the list, shows the empty view and toasts
 * a message. Progress values 0 and 1 open and close the loading dialog.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.CommonUtils;
import com.pelletia.smarthome_doctor.util.CustomJsonConvert;
import com.pelletia.smarthome_doctor.util.LocalWebServiceHelper;
import com.pelletia.smarthome_doctor.util.MonitoringDataService;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.util.ResponseBase64;
import com.pelletia.smarthome_doctor.util.ResponseHM;
import com.pelletia.smarthome_doctor.workdesk.view.other.AchartView_BP_NEW;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 血压数据管理，实现其在图表的生成和显示
 * 
 */

public class Moniotring_BloodPressure_PicList_Activity extends BaseActivity {
	private TextView titleView;
	private String patientId;
	private boolean hasFlag = false;
	private FrameLayout chartContainer;
	private AchartView_BP_NEW chartView;
	Dialog progressDialog;
	private TextView emptyView;
	private ListView listView;
	List<PatientVitals> dataList;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private final String pageName = "Moniotring_BloodPressure_PicList_Activity";
	/**
	 * Written by PicLoadTask on its worker thread.
	 */
	SoapSerializationEnvelope envelope;
	String resultText;

	// 图表展示
	final void showChart() {
		// Each call adds another chart view filling the container; the view is built from the
		// application context.
		chartView = new AchartView_BP_NEW(getApplicationContext());
		chartContainer.addView(chartView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void backtopre(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitoring_bloodpressure_piclist);
		// Passed unchanged as the PATIENT_ID parameter; null if the extra is absent.
		patientId = getIntent().getStringExtra("patient_id");

		titleView = (TextView) findViewById(R.id.headerbar_Alltitle);
		titleView.setText(getString(R.string.blood_pressure));

		chartContainer = (FrameLayout) findViewById(R.id.blood_pressure_chart_container);

		new Myprogress(this);
		progressDialog = Myprogress.createDialog(getString(R.string.loading));

		emptyView = (TextView) findViewById(R.id.blood_pressure_piclist_list_empty);
		listView = (ListView) findViewById(R.id.blood_pressure_piclist_list);

		hasFlag = getIntent().getBooleanExtra("flag", false);
		// A null or empty user id skips the request entirely, so no dialog is shown.
		if (AppConfig.currentUserInfo.getUserId() == null|| "".equals(AppConfig.currentUserInfo.getUserId())) {
			showChart();
		} else {
			PicLoadTask picLoadTask = new PicLoadTask();
			picLoadTask.execute(patientId);
		}
	}

	class PicLoadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String patientId = params[0];
			try {
				envelope = LocalWebServiceHelper.SenderViceLocalWebSevice(
						AppConfig.SERVICE_NAMESPACE,
						MonitoringDataService.ServiceParam.GATHER_H_SERVICE,
						MonitoringDataService.ServiceMethod.queryPatientVitals,
						"PATIENT_ID", patientId);
				// A response becomes the result text; otherwise a SOAP fault in the body supplies
				// its fault string, and a null envelope gives ERROR_UNKNOWN.
				if (envelope != null) {
					if (envelope.getResponse() != null) {
						result = envelope.getResponse().toString();
					} else if (envelope.bodyIn != null) {
						SoapFault sf = (SoapFault) envelope.bodyIn;
						result = sf.faultstring;
					}
				}else {
					result = AppConfig.ERROR_UNKNOWN;
				}
			} catch (JSONException e) {
				result = AppConfig.ERROR_JSON;
			} catch (SoapFault e) {
				result = e.faultstring;
			} catch (IOException e) {
				result = AppConfig.ERROR_IO;
			}catch (Exception e) {
				// Any other exception leaves result null, which onPostExecute treats as a network
				// error.
				e.printStackTrace();
			}
			// Sent on every path, so the dialog closes before onPostExecute handles the result.
			publishProgress(1);
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 0 shows the dialog and 1 dismisses it; other values and a null dialog do nothing.
			int temp = values[0];
			if (progressDialog != null) {
				if (temp == 0) {
					progressDialog.show();
				} else if (temp == 1) {
					progressDialog.dismiss();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			PatientVitals details = new PatientVitals();
			// Replaced on every result; the chart itself draws AppConfig.chartReadings.
			dataList = new ArrayList<PatientVitals>();
			if (result != null && !TextUtils.isEmpty(result)) {
				// A parse error in this branch is only printed, so no chart is added and no
				// message appears.
				if (CommonUtils.isJsonPattern(result)) {
					ResponseHM<List<ResponseBase64>> response;
					try {
						response = CustomJsonConvert.<List<ResponseBase64>> fromJson(String.valueOf(result),
										new TypeToken<ResponseHM<List<ResponseBase64>>>() {
								}.getType());
						if (AppConfig.WebBack.SUCCESS.equals(response.getStatus())) {
							// Replaces the shared static readings, not dataList, before the chart
							// is built.
							AppConfig.chartReadings = details.getRECORD_DATA(response.getResult());
							showChart();
						} else {// 处理异常相应
							if (hasFlag) {
								showChart();
							} else {
								chartContainer.setVisibility(View.GONE);
								listView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
								// Toasts the error text carried in the reply itself.
								showToast(response.getError());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (result.equals(AppConfig.ERROR_IO)) {
					if (hasFlag) {
						showChart();
					} else {
						chartContainer.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						showToast(getString(R.string.netbusy_requesterror));
					}

				} else {
					// Other non-JSON text, such as a SOAP fault string, lands here.
					if (hasFlag) {
						showChart();
					} else {
						chartContainer.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						showToast(getString(R.string.responseerror));
					}
				}
			} else {
				if (hasFlag) {
					showChart();
				} else {
					chartContainer.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					showToast(getString(R.string.netbusy_requesterror));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Posts 0 so that onProgressUpdate shows the dialog.
			publishProgress(0);
		}

		@Override
		protected void onCancelled() {
			publishProgress(1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before the session pause, the reverse of the order in onResume.
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(Moniotring_BloodPressure_PicList_Activity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(Moniotring_BloodPressure_PicList_Activity.this);
	}

	@Override
	public void onReceiveBroadcast(Context arg0, Intent arg1) {

	}

}
