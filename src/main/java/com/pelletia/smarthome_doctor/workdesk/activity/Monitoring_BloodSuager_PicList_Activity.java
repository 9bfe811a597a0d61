/*
 * Builds a blood sugar chart screen for one patient, whose ID arrives in the "patient_id" extra.
 * onCreate finds three FrameLayouts, creates three empty reading lists and clears the shared
 * AppConfig.chartReadings. If the signed-in doctor has a non-empty user ID, it starts
 * BloodSugarHistoryTask for the patient and does not call initCharts itself. Otherwise it calls
 * initCharts at once, so each chart is built from an empty list. Umeng analytics page tracking
 * opens in onResume and closes in onPause under the same page name.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BS;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BS_After;
import com.pelletia.smarthome_doctor.mypatient.view.AChartView_BS_Before;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class Monitoring_BloodSuager_PicList_Activity extends BaseActivity {
	private TextView titleText;
	private String patientId;

	private AChartView_BS chartView;
	private AChartView_BS_After afterChartView;
	private AChartView_BS_Before beforeChartView;
	private FrameLayout chartContainer, beforeContainer, afterContainer;
	SoapSerializationEnvelope soapEnvelope;
	Dialog progressDialog;
	/**
	 * The same string goes to onPageStart in onResume and to onPageEnd in onPause, so the two
	 * calls name one page and pair up.
	 */
	private final String pageName = "Monitoring_BloodSuager_PicList_Activity";
	/**
	 * Each list feeds exactly one chart in initCharts. They are created empty in onCreate, so
	 * initCharts must not run before onCreate.
	 */
	List<PatientVitals> dataList, afterList, beforeList;

	String remark;
	private boolean showFlag = false;
	private ListView listView;
	private TextView hintView;

	public void backtopre(View view) {
		finish();
	}

	/**
	 * 长时间显示提示信息
	 */
	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds one chart view per list: dataList for the main container, beforeList for the before
	 * container, afterList for the after container. Each chart fills its container through
	 * MATCH_PARENT params. The containers and lists must already be set by onCreate. A second call
	 * adds another child to each FrameLayout, which stacks it on top of the first chart.
	 */
	final void initCharts() {
		chartView = new AChartView_BS(this, dataList);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		chartContainer.addView(chartView, params);
		beforeChartView = new AChartView_BS_Before(this, beforeList);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		beforeContainer.addView(beforeChartView, params2);
		afterChartView = new AChartView_BS_After(this, afterList);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		afterContainer.addView(afterChartView, params3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitoring_bloodsuager_piclist);
		patientId = getIntent().getStringExtra("patient_id");
		titleText = (TextView) findViewById(R.id.top_bar_title);
		beforeContainer = (FrameLayout) findViewById(R.id.blood_test_beforelist_layout);
		chartContainer = (FrameLayout) findViewById(R.id.blood_test_piclist_layout);
		afterContainer = (FrameLayout) findViewById(R.id.blood_test_afterlist_layout);

		titleText.setText(getString(R.string.activity_title_monitoring_bs));
		new Myprogress(this);
		progressDialog = Myprogress.createDialog(getString(R.string.progressbar_text_loading));
		hintView = (TextView) findViewById(R.id.no_data_hint);
		listView = (ListView) findViewById(R.id.pulse_blood_list);

		showFlag = getIntent().getBooleanExtra("flag", false);

		dataList = new ArrayList<PatientVitals>();
		beforeList = new ArrayList<PatientVitals>();
		afterList = new ArrayList<PatientVitals>();
		// AppConfig.chartReadings is static state shared across the app, and it is emptied every
		// time this screen is created.
		AppConfig.chartReadings.clear();
		// A null or empty user ID skips the history task, so the charts are drawn straight away
		// from the three empty lists.
		if (AppConfig.currentUserInfo.getUserId() != null && !"".equals(AppConfig.currentUserInfo.getUserId()))
			new BloodSugarHistoryTask(Monitoring_BloodSuager_PicList_Activity.this, (byte) 0)
					.execute(patientId);
		else
			initCharts();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

}
