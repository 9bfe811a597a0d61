/*
 * Shows one outpatient case record. Header fields come straight from the launching intent's
 * extras, while the exam, order and medicine lists are requested from AdmitDetailTask with the
 * record id. onCreate looks up the views and reads the extras, then starts loading only when the
 * network is up; otherwise it shows a reload bar, and a tap on it retries through loadRecords once
 * a connection exists. Optional sections (present illness, chief complaint, card number) are
 * hidden when their extra is null or empty. setListViewHeight sizes a list to the full height of
 * all its rows so it does not scroll on its own.
 */
package com.pelletia.smarthome_doctor.mypatient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MyPatientCaseActivity extends BaseActivity {
	private TextView hospitalView;
	private TextView departmentView ;
	private TextView nameView ;
	private TextView outpatientIdView ;
	private TextView dateView ;
	private TextView chiefComplaintView ;
	private TextView presentIllnessView ;
	private TextView cardNoView ;
	private LinearLayout chiefComplaintLayout ;
	private RelativeLayout presentIllnessLayout ;
	private LinearLayout cardNoLayout ;
	private TextView doctorView;
	/**
	 * The three record lists are disabled in onCreate, so their rows take no touch or selection.
	 */
	ListView examListView, orderListView, medicineListView;
	LinearLayout examLayout, orderLayout, medicineLayout;
	String selectedId;
	private String hospitalName ;
	private String outpatientId;
	private String recordDate ;
	private String presentIllness;
	private String department ;
	private String chiefComplaint ;
	private String treatmentCardNo ;
	private String patientName ;
	private String doctorName; 
	/**
	 * One map per row for each list; loadRecords empties all three before every request.
	 */
	List<Map<String, Object>> examItems = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> orderItems = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> medicineItems = new ArrayList<Map<String, Object>>();
	SoapSerializationEnvelope soapEnvelope;
	Dialog loadingDialog;
	private LinearLayout reloadLayout;
	/**
	 * Record id from the "recode_id" extra; it is the only value handed to the detail task.
	 */
	private String recordId;
	private final String tag = "MyPatientCaseActivity";
	
	private void loadRecords() {
		// Emptying first means a reload started from the reload bar never keeps rows from an
		// earlier load in these lists.
		examItems.clear();
		orderItems.clear();
		medicineItems.clear();
		// The task is given this activity and the byte 0, along with a one-element array holding
		// the record id.
		new AdmitDetailTask(this, (byte) 0).execute(new String[] { recordId });
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypatient_case);

		presentIllnessLayout = (RelativeLayout) findViewById(R.id.illness_layout);
		cardNoLayout = (LinearLayout) findViewById(R.id.casecardno_layout);
		chiefComplaintLayout = (LinearLayout) findViewById(R.id.disease_layout);
		
		hospitalView = (TextView) findViewById(R.id.recode_hospital);
		departmentView = (TextView) findViewById(R.id.recode_department);
		doctorView = (TextView) findViewById(R.id.recode_doctor);
		nameView = (TextView) findViewById(R.id.recode_name);
		outpatientIdView = (TextView) findViewById(R.id.recode_number);
		dateView = (TextView) findViewById(R.id.recode_date);
		chiefComplaintView = (TextView) findViewById(R.id.diseaseaa);
		presentIllnessView = (TextView) findViewById(R.id.illness);
		cardNoView = (TextView) findViewById(R.id.casecardno);
		examLayout = (LinearLayout) findViewById(R.id.exam_layout);
		orderLayout = (LinearLayout) findViewById(R.id.order_layout);
		medicineLayout = (LinearLayout) findViewById(R.id.medicine_layout);
		orderListView = (ListView) findViewById(R.id.order_list);
		examListView = (ListView) findViewById(R.id.exam_list);
		medicineListView = (ListView) findViewById(R.id.medicine_list);
		reloadLayout = (LinearLayout) findViewById(R.id.btn_reload);
		reloadLayout.setOnClickListener(this);
		medicineListView.setEnabled(false);
		orderListView.setEnabled(false);
		examListView.setEnabled(false);

		Intent intent = getIntent();
		recordId = intent.getStringExtra("recode_id");
		hospitalName = intent.getStringExtra("recode_hospital");// 院名
		outpatientId = intent.getStringExtra("OUTPATIENTID");
		recordDate = intent.getStringExtra("recode_date");// 时间
		presentIllness = intent.getStringExtra("XBS");// 现病史
		department = intent.getStringExtra("ZDKS");// 科室
		chiefComplaint = intent.getStringExtra("BRZS");// 主诉
		treatmentCardNo = intent.getStringExtra("treatmentcardno");// 就诊卡号
		patientName = intent.getStringExtra("name");
		doctorName = intent.getStringExtra("ZDYS");//就诊医生

		// Loading starts before the header views below are filled; without a network only the
		// reload bar appears, and the header is still filled from the extras.
		if (NetworkUtil.isNetworkAvailable(this)) {
			loadRecords();
		} else {
			reloadLayout.setVisibility(View.VISIBLE);
		}

		hospitalView.setText(hospitalName);
		departmentView.setText(department);
		// A date with at least three dash-separated parts, such as A-B-C, is shown as A年B月C日;
		// parts after the third are dropped, and with fewer than three parts the date view keeps
		// its layout text.
		String[] date = recordDate.split("-");
		if (date.length > 2) {
			dateView.setText(date[0] + "年" + date[1] + "月" + date[2] + "日");
		}
		// The whole section is hidden rather than showing an empty value; the same null-or-empty
		// rule is applied to the chief complaint and the card number.
		if (presentIllness == null || "".equals(presentIllness)) {
			presentIllnessLayout.setVisibility(View.GONE);
		} else {
			presentIllnessView.setText(presentIllness);
		}
		
		if (chiefComplaint == null || "".equals(chiefComplaint)) {
			chiefComplaintLayout.setVisibility(View.GONE);
		} else {
			chiefComplaintView.setText(chiefComplaint);
		}
		
		departmentView.setText(department);
		nameView.setText(patientName);
		if (treatmentCardNo == null || "".equals(treatmentCardNo)) {
			cardNoLayout.setVisibility(View.GONE);
		} else {
			cardNoView.setText(treatmentCardNo);
		}
		doctorView.setText(doctorName);
		outpatientIdView.setText(outpatientId);

	}

	/**
	 * Sets the list's height to the sum of every row's measured height plus one divider height per
	 * row; for example, three rows of 100 px with a 2 px divider give 300 + 3 × 2 = 306 px. A list
	 * without an adapter is left as it is.
	 */
	public final void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()
																		// 返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Each row is measured at the full screen width with an exact spec and a height spec
			// of 0, which is the unspecified mode, so the row reports its natural height.
			listItem.measure(View.MeasureSpec.makeMeasureSpec(
					getResources().getDisplayMetrics().widthPixels,
					View.MeasureSpec.EXACTLY), 0);// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public void backtopre(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Nothing happens while the network is still down, so the reload bar stays visible until a
		// tap finds a connection.
		case R.id.btn_reload:
			if (NetworkUtil.isNetworkAvailable(this)) {
				reloadLayout.setVisibility(View.GONE);
				loadRecords();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {

	}
}
