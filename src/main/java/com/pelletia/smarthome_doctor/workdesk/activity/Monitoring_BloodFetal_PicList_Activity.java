/*
 * Shows one patient's fetal heart chart. onCreate reads the patient id, a serviceId and the "flag"
 * extra, and clears AppConfig.chartReadings. With no logged-in user id it draws the chart at once;
 * otherwise it shows the dialog and runs PicLoadTask, which picks the service method from
 * serviceId. A success reply stores the parsed records in AppConfig.chartReadings and adds the
 * chart. Every failure shows the chart anyway when the flag is true; otherwise it hides the chart
 * container and toasts a message. The dialog is dismissed by the progress updates and again by
 * showChart.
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
import com.pelletia.smarthome_doctor.workdesk.view.other.AChartView_Fetal;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class Monitoring_BloodFetal_PicList_Activity extends BaseActivity {
	private TextView titleView;
	private FrameLayout chartContainer;
	private AChartView_Fetal chartView;
	private String patientId;
	/**
	 * From the "serviceId" extra; selects the service method and is sent as a second parameter.
	 */
	private String serviceId;
	private boolean hasFlag = false;
	Dialog progressDialog;
	List<PatientVitals> dataList;
	private final String pageName = "Monitoring_BloodFetal_PicList_Activity";
	SoapSerializationEnvelope envelope;
	String text;

	// 图表展示
	final void showChart() {
		// Closes the loading dialog before the chart is added, whichever path called this method.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		// Built from the application context only; each call adds another view to the container.
		chartView = new AChartView_Fetal(getApplicationContext());
		chartContainer.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void backtopre(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitoring_bloodfetal_piclist);
		patientId = getIntent().getStringExtra("patient_id");
		serviceId = getIntent().getStringExtra("serviceId");
		titleView = (TextView) findViewById(R.id.headerbar_Alltitle);
		titleView.setText(getString(R.string.workdesk_fetal_heart));
		chartContainer = (FrameLayout) findViewById(R.id.bloodfetal_chart_container);
		new Myprogress(this);
		progressDialog = Myprogress.createDialog(getString(R.string.loading));
		hasFlag = getIntent().getBooleanExtra("flag", false);
		AppConfig.chartReadings.clear();
		if (AppConfig.currentUserInfo.getUserId() == null || "".equals(AppConfig.currentUserInfo.getUserId())) {
			showChart();
		} else {
			// An empty patient id skips the request and its dialog. A null id still goes through.
			if(!"".equals(patientId)){
				// Shown here as well as by the publishProgress(0) call in onPreExecute.
				progressDialog.show();
				PicLoadTask picLoadTask = new PicLoadTask();
				// The service id travels as the second parameter and may be null if the extra is
				// absent.
				picLoadTask.execute(patientId,serviceId);
			}
		}
	}

	class PicLoadTask extends AsyncTask<String, Integer, String> {   

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String patientId = params[0];
			String serviceId = params[1];
			String methodName = MonitoringDataService.ServiceMethod.queryFetusPatientVitals;
			String pNAME = "serviceId";
			// A null or any other serviceId keeps the fetus method and sends the id as serviceId;
			// only VIEW_FETAL_TWO_SERVICE switches to queryPatientVitals and sends the id under
			// PATIENT_ID as well.
			if(MonitoringDataService.ServiceParam.VIEW_FETAL_TWO_SERVICE.equals(serviceId)){
				methodName = MonitoringDataService.ServiceMethod.queryPatientVitals;
				pNAME = "PATIENT_ID";
			}
			try {
				// The endpoint is VIEW_FETAL_SERVICE in both cases; only the method and the second
				// parameter's name change.
				envelope = LocalWebServiceHelper.SenderViceLocalWebSevice(
						AppConfig.SERVICE_NAMESPACE,
						MonitoringDataService.ServiceParam.VIEW_FETAL_SERVICE,
						methodName,
						"PATIENT_ID", patientId, pNAME,serviceId);
				// A response becomes the result text; otherwise a SOAP fault in the body gives its
				// fault string, and a null envelope gives ERROR_UNKNOWN.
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
				// Other exceptions leave result null, which is handled as a network error.
				e.printStackTrace();
			}
			// Posted on every path, so the dialog closes before the result is handled.
			publishProgress(1);
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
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
			// A fresh list per result; the chart itself draws AppConfig.chartReadings.
			dataList = new ArrayList<PatientVitals>();
			if (result != null && !TextUtils.isEmpty(result)) {
				// A parse error here is only printed, so no chart is added and no message appears.
				if (CommonUtils.isJsonPattern(result)) {
					ResponseHM<List<ResponseBase64>> response;
					try {
						response = CustomJsonConvert.<List<ResponseBase64>> fromJson(String.valueOf(result),
								new TypeToken<ResponseHM<List<ResponseBase64>>>() {
								}.getType());
						if (AppConfig.WebBack.SUCCESS .equals(response.getStatus())) {
							// The shared static readings are replaced, while dataList stays empty.
							AppConfig.chartReadings = details.getRECORD_DATA(response.getResult());
							showChart();
						} else {// 处理异常相应
							if (hasFlag) {
								showChart();
							} else {
								// With no list or empty view on this screen, a failure only hides
								// the chart container.
								chartContainer.setVisibility(View.GONE);
								showToast(
										getResources().getString(
												R.string.responseerror));

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (result.equals(AppConfig.ERROR_IO)) {// 处理异常响应
					// ERROR_IO comes from an IOException during the call.
					if (hasFlag) {
						showChart();
					} else {
						chartContainer.setVisibility(View.GONE);
						showToast(
								getResources().getString(R.string.netbusy_requesterror));
					}

				} else {
					// Other non-JSON text, such as a SOAP fault string, ends here.
					if (hasFlag) {
						showChart();
					} else {
						chartContainer.setVisibility(View.GONE);
						showToast(
								getResources().getString(R.string.responseerror));
					}
				}
			} else {
				if (hasFlag) {
					showChart();
				} else {
					chartContainer.setVisibility(View.GONE);
					showToast(
							getResources().getString(
									R.string.netbusy_requesterror));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			publishProgress(0);
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			publishProgress(1);
			super.onCancelled();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before the session pause, the reverse of the order in onResume.
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(Monitoring_BloodFetal_PicList_Activity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(Monitoring_BloodFetal_PicList_Activity.this);
	}

	/**
	 * Broadcasts delivered through BaseActivity are ignored here.
	 */
	@Override
	public void onReceiveBroadcast(Context arg0, Intent arg1) {

	}

}
