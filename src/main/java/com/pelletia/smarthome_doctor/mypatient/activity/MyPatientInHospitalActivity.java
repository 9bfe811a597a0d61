/*
 * Shows one inpatient record. Header fields (hospital, doctor, serial number, date, name, disease,
 * card number) come from the launching intent, while four lists (exam, order, medicine,
 * prescription) are requested through InHospitalDetailTask with the record id. Loading starts only
 * when a network is available; otherwise a reload bar appears, and a tap on it retries once a
 * connection exists. All four lists are disabled, and setListViewHeight can expand a list to its
 * full content height.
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
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MyPatientInHospitalActivity extends BaseActivity {

	private TextView hospitalView;
	private TextView doctorView;
	private TextView recordNumberView;
	private TextView cardNoView;
	private TextView dateView;
	private TextView nameView;
	private TextView diseaseView;
	private LinearLayout diseaseLayout;
	ListView examListView, orderListView, medicineListView,prescriptionListView;
	LinearLayout examLayout, orderLayout, medicineLayout;
	String unusedText;
	SoapSerializationEnvelope soapEnvelope;
	Dialog loadingDialog;
	List<Map<String, Object>> examItems = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> orderItems = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> medicineItems = new ArrayList<Map<String, Object>>();
	/**
	 * Row maps for the four lists; loadData empties every one before starting a request, so a
	 * reload starts from empty lists.
	 */
	List<Map<String, Object>> prescriptionItems = new ArrayList<Map<String, Object>>();
    private String recordId;
    private String patientName;
    private String hospitalName;
    private String recordNumber;
    private String recordDate;
    private String dischargeDiagnosis;
    private String doctorName ;
    private String diseaseName;
    private String treatmentCardNo;
	private LinearLayout reloadLayout;
	private final String tag = "MyPatientInHospitalActivity";
	private void loadData() {
		examItems.clear();
		orderItems.clear();
		medicineItems.clear();
		prescriptionItems.clear();
		// The task gets this activity, the byte 0 and a one-element array holding the record id
		// from "recode_id".
		new InHospitalDetailTask(this, (byte) 0).execute(new String[] { recordId });
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypatient_inhospital);
        
		diseaseLayout = (LinearLayout) findViewById(R.id.outcome_layout);
		hospitalView = (TextView) findViewById(R.id.onhospital_hospital);
		doctorView = (TextView) findViewById(R.id.onhospital_doctor);
		recordNumberView = (TextView) findViewById(R.id.onhospital_number);
		cardNoView = (TextView) findViewById(R.id.onhospital_cardno);
		nameView = (TextView) findViewById(R.id.onhospital_name);
		dateView = (TextView) findViewById(R.id.onhospital_date);
		diseaseView = (TextView) findViewById(R.id.outcome);
		examLayout = (LinearLayout) findViewById(R.id.exam_layout);
		examListView = (ListView) findViewById(R.id.exam_list);
		prescriptionListView = (ListView) findViewById(R.id.prescription_list);
		orderLayout = (LinearLayout) findViewById(R.id.order_layout);
		orderListView = (ListView) findViewById(R.id.order_list);
		medicineLayout = (LinearLayout) findViewById(R.id.medicine_layout);
		medicineListView = (ListView) findViewById(R.id.medicine_list);
		reloadLayout = (LinearLayout) findViewById(R.id.btn_reload);
		reloadLayout.setOnClickListener(this);
		medicineListView.setEnabled(false);
		orderListView.setEnabled(false);
		prescriptionListView.setEnabled(false);
		examListView.setEnabled(false);
		Intent intent = getIntent();
		recordId = intent.getStringExtra("recode_id");// ID
		patientName = intent.getStringExtra("name");// 姓名
		hospitalName = intent.getStringExtra("recode_hospital");//院名
		recordNumber = intent.getStringExtra("recode_number");//流水号
		recordDate = intent.getStringExtra("recode_date");//时间
		dischargeDiagnosis = intent.getStringExtra("CYZD");//出院诊断
		doctorName = intent.getStringExtra("doctor_name"); // 就诊医生
		diseaseName  = intent.getStringExtra("JBMC"); //疾病名称
		treatmentCardNo = intent.getStringExtra("treatmentcardno");//就诊卡号

		// The header views below are filled from the extras whether or not the load was started.
		if (NetworkUtil.isNetworkAvailable(this)) {
			loadData();
		} else {
			reloadLayout.setVisibility(View.VISIBLE);
		}

		hospitalView.setText(hospitalName);
		doctorView.setText(doctorName);
		recordNumberView.setText(recordNumber);
		// A date like A-B-C with at least three dash-separated parts is shown as A年B月C日; parts
		// after the third are dropped, and with fewer parts the date view keeps its layout text.
		String[] date = recordDate.split("-");
		if (date.length > 2) {
			dateView.setText(date[0] + "年" + date[1] + "月" + date[2] + "日");
		}
		nameView.setText(patientName);
        // The disease section is hidden when "JBMC" is null or empty; the card number, unlike on
        // the outpatient screen, is set even when empty.
        if (diseaseName == null || "".equals(diseaseName)) {
        	diseaseLayout.setVisibility(View.GONE);
        } else {
        	diseaseView.setText(diseaseName);
        }
        cardNoView.setText(treatmentCardNo);
	}

	/**
	 * Row heights measured at the full screen width, plus one divider per row, become the list's
	 * height. For two rows of 120 px and a 2 px divider the list is set to 244 px, so it shows
	 * every row without scrolling itself. A list without an adapter is left unchanged.
	 */
	public final void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels,View.MeasureSpec.EXACTLY), 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度  
        }  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() ));  
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);  
	}

	public void backtopre(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload:
			// When still offline the tap is ignored and the reload bar stays visible.
			if (NetworkUtil.isNetworkAvailable(this)) {
				reloadLayout.setVisibility(View.GONE);
				loadData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {

	}
}
