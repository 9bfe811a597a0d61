/*
 * Shows check details for one patient between two times. onCreate reads the user id and the two
 * time extras. If the network is up, loadData clears the summary and detail lists and hands all
 * three values to CheckDetailTask; otherwise a reload bar is shown, and a tap on it retries once a
 * connection exists. Both lists are disabled, so their rows cannot be tapped.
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
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MyPatientCheckDetailActivity extends BaseActivity {

	ListView summaryListView, detailListView;
	LinearLayout summaryLayout, detailLayout;
	String extraText;
	SoapSerializationEnvelope soapEnvelope;
	Dialog loadingDialog;
	/**
	 * Row maps for the summary and detail lists; both are emptied before each request, so a reload
	 * does not keep earlier rows.
	 */
	List<Map<String, Object>> summaryItems = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> detailItems = new ArrayList<Map<String, Object>>();
	private String userId;
	private String firstTime;
	private String lastTime;
	private LinearLayout reloadLayout;
	private final String tag  = "MyPatientCheckDetailActivity";
	private void loadData() {
		summaryItems.clear();
		detailItems.clear();
		// The arguments go in the order user id, first time, last time, together with this
		// activity and the byte 0.
		new CheckDetailTask(this, (byte) 0).execute(new String[] { userId, firstTime, lastTime });
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypatient_checkinfodetail);

		summaryLayout = (LinearLayout) findViewById(R.id.checkinfo_summary);
		detailLayout = (LinearLayout) findViewById(R.id.checkinfo_detail);
		summaryListView = (ListView) findViewById(R.id.checkinfo_summaryitem);
		detailListView = (ListView) findViewById(R.id.checkinfo_detailitem);
		reloadLayout = (LinearLayout) findViewById(R.id.btn_reload);
		reloadLayout.setOnClickListener(this);
		detailListView.setEnabled(false);
		summaryListView.setEnabled(false);

		Intent intent = getIntent();
		// The three extras are stored as given and only read again when a load is started,
		// including later retries from the reload bar.
		userId = intent.getStringExtra("userId"); //病人userid
		firstTime = intent.getStringExtra("firstTime");//第一个时间
		lastTime = intent.getStringExtra("lastTime");//第二个时间

		if (NetworkUtil.isNetworkAvailable(this)) {
			loadData();
		} else {
			reloadLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Same sizing as the record screens: each row is measured at screen width, and their sum plus
	 * the divider height times the row count becomes the list height. For example, 4 rows of 80 px
	 * with a 1 px divider give 320 + 4 = 324 px.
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
		case R.id.btn_reload:
			// Without a connection the tap does nothing and the reload bar stays shown.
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
