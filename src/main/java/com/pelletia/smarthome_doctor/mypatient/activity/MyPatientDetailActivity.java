/*
 * Hosts a patient's detail page as four tabs (basic info, case records, measurement data, check
 * info) that share one container. Tabs are switched by hiding every other fragment and then adding
 * or showing the selected one. Fragments are created on first selection, stored in the fragments
 * array and tagged "tab0" to "tab3", so onCreate can pick up fragments the system restored by tag.
 * The basic-info fragment reports the item set and sex back through setMyItemset and setMysex;
 * these values are passed as arguments only when the measurement and check-info fragments are
 * first created. A title-bar menu opens a popup with two actions.
 */
package com.pelletia.smarthome_doctor.mypatient.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientBasicDetailFragment;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientBasicDetailFragment.myItemset;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientBasicDetailFragment.mysex;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientCaseFragment;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientCheckInfoFragment;
import com.pelletia.smarthome_doctor.mypatient.fragment.MyPatientMeasureDataFragment;
import com.pelletia.smarthome_doctor.phone.CallOutActivity;
import com.pelletia.smarthome_doctor.util.BaseActivity;

public class MyPatientDetailActivity extends BaseActivity implements
		myItemset, mysex {

	// 底部标签栏四个按钮
	private RadioGroup tabGroup;
	private RadioButton basicInfoButton;
	private RadioButton caseButton;
	private RadioButton measureDataButton;
	private RadioButton checkInfoButton;
	private String itemset;
	/**
	 * The index matches the tab: 0 basic info, 1 case, 2 measurement data, 3 check info. A null
	 * slot means that tab's fragment has not been created or restored yet.
	 */
	private Fragment[] fragments = new Fragment[4];
	// 当前页面索引
	private int currentTab = 0;
	// 标题栏姓名
	private TextView titleView;
	// 标题栏
	LinearLayout headerLayout;
	// 标题栏菜单
	private TextView menuButton;
	private String sex;
	/**
	 * Value of the "isComeType" extra, 0 when absent; 1 hides the title-bar menu, and any other
	 * value shows it.
	 */
	private int comeType = 0;
	private LinearLayout popupCallLayout;
	private LinearLayout popupBackLayout;
	private View popupView;
	String unusedText;
	String patientName, patientId, patientPhone;
	Dialog loadingDialog;

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	// 基本信息界面，由MyPatientBasicDetailFragment实现
	private void mypt_basicinfo_click() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();// 碎片事件
		// Every fragment except this tab's is hidden before the requested tab is added or shown.
		for (int i = 0; i < fragments.length; i++) {
			if (i != 0 && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		// A freshly made fragment is not added yet, so the first visit adds it under tag "tab0"
		// and later visits only show it. commitAllowingStateLoss lets the commit run even after
		// the activity state was saved, at the risk of the change being lost on recreation.
		if (fragments[0] == null) {
			fragments[0] = new MyPatientBasicDetailFragment();
			if (!fragments[0].isAdded()) {
				// 提交事务
				transaction.add(R.id.patient_detail_center, fragments[0], "tab0")
						.commitAllowingStateLoss();
			}
		} else {
			transaction.show(fragments[0]).commitAllowingStateLoss();
		}
		currentTab = 0;
	}

	// 病历概览界面，由MyPatientCaseFragment实现
	private void mypt_case_click() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != 1 && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[1] == null) {
			fragments[1] = new MyPatientCaseFragment();
			if (!fragments[1].isAdded()) {
				transaction.add(R.id.patient_detail_center, fragments[1], "tab1")
						.commitAllowingStateLoss();
			}
		} else {
			transaction.show(fragments[1]).commitAllowingStateLoss();
		}
		currentTab = 1;
	}

	// 监测数据查看界面，由MyPatientMeasureDataFragment实现
	private void mypt_measuredata_click() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != 2 && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[2] == null) {
			fragments[2] = new MyPatientMeasureDataFragment();
			Bundle bundle = new Bundle();
			// The item set is copied into the arguments only here, at creation, so a later
			// setMyItemset call does not reach an existing measurement fragment.
			bundle.putString("Itemset", itemset);
			fragments[2].setArguments(bundle);
			if (!fragments[2].isAdded()) {
				transaction.add(R.id.patient_detail_center, fragments[2], "tab2")
						.commitAllowingStateLoss();
			}
		} else {
			transaction.show(fragments[2]).commitAllowingStateLoss();
		}
		currentTab = 2;
	}

	// 核查信息界面，由MyPatientCheckInfoFragment实现
	private void mypt_checkinfo_click() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != 3 && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[3] == null) {
			fragments[3] = new MyPatientCheckInfoFragment();
			Bundle bundle = new Bundle();
			// Likewise, sex is handed over only when the check-info fragment is first created.
			bundle.putString("sex", sex);
			fragments[3].setArguments(bundle);
			if (!fragments[3].isAdded()) {
				transaction.add(R.id.patient_detail_center, fragments[3], "tab3")
						.commitAllowingStateLoss();
			}
		} else {
			transaction.show(fragments[3]).commitAllowingStateLoss();
		}
		currentTab = 3;
	}

	// 实现点击“拨打电话”功能
	final void startCallOut(String name, String voipNumber) {
		// Starts CallOutActivity in "direct_talk" mode, with the number under "VoIPInput" and the
		// given name under "doctor_Name".
		Intent call = new Intent(MyPatientDetailActivity.this, CallOutActivity.class);
		call.putExtra("VoIPInput", voipNumber);
		call.putExtra("mode", "direct_talk");
		call.putExtra("doctor_Name",  name);
		startActivity(call);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypatient_detail);

		headerLayout = (LinearLayout) findViewById(R.id.mypt_detail_header);
		menuButton = (TextView) findViewById(R.id.btn_menu);
		titleView = (TextView) findViewById(R.id.headertitle);

		tabGroup = (RadioGroup) findViewById(R.id.tabgroup);
		basicInfoButton = (RadioButton) findViewById(R.id.basicinfo);
		caseButton = (RadioButton) findViewById(R.id.casedata);
		measureDataButton = (RadioButton) findViewById(R.id.measuredata);
		checkInfoButton = (RadioButton) findViewById(R.id.checkinfo);

		basicInfoButton.setOnClickListener(this);
		caseButton.setOnClickListener(this);
		measureDataButton.setOnClickListener(this);
		checkInfoButton.setOnClickListener(this);

		tabGroup.check(R.id.basicinfo);// 设置默认一个是选中的，有时在定制化页面不一定第一个就是默认之前选中的
		// 获取Extras
		Bundle extras = getIntent().getExtras();
		// getExtras() is used without a null check, so this screen must be started with extras
		// holding the name, userId and moblePhone keys.
		patientName = extras.getString("name");
		patientId = extras.getString("userId");
		patientPhone = extras.getString("moblePhone");
		comeType = extras.getInt("isComeType",0);
		Log.i("手机号码", patientPhone);
		titleView.setText(patientName + "的详情");
		LayoutInflater popinflater = LayoutInflater.from(this);
		if (comeType == 1) {
			menuButton.setVisibility(View.GONE);
		} else {
			menuButton.setVisibility(View.VISIBLE);
		}
		popupView = popinflater.inflate(R.layout.mypatient_popup, null);

		popupCallLayout = (LinearLayout) popupView
				.findViewById(R.id.popup_call_layout);

		popupBackLayout = (LinearLayout) popupView
				.findViewById(R.id.popup_back_layout);

		PopupWindow popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		// The menu button's listener is given the popup window to open or close; each popup row
		// gets a listener built from this activity.
		menuButton.setOnClickListener(new PopupToggleListener(this, popupWindow));
		popupCallLayout.setOnClickListener(new CallClickListener(this));
		popupBackLayout.setOnClickListener(new HealthSuggestClickListener(this));

		// Fragments restored by the system after recreation are picked up again by tag.
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = getFragmentManager().findFragmentByTag("tab" + i);
		}
		// currentTab is still 0 in a newly created instance, so this switch opens the basic-info
		// tab; the other cases also move the radio check to the matching button.
		switch (currentTab) {
		case 0:
			mypt_basicinfo_click();
			break;
		case 1:
			tabGroup.check(R.id.casedata);
			mypt_case_click();
			break;
		case 2:
			tabGroup.check(R.id.measuredata);
			mypt_measuredata_click();
			break;
		case 3:
			tabGroup.check(R.id.checkinfo);
			mypt_checkinfo_click();
			break;
		default:
			break;
		}
	}

	public void backtopre(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The four tab buttons were registered with this activity as their click listener; each
		// click rebuilds the hide/show transaction, even when that tab is already visible.
		switch (v.getId()) {
		case R.id.basicinfo:
			mypt_basicinfo_click();
			break;
		case R.id.casedata:
			mypt_case_click();
			break;
		case R.id.measuredata:
			mypt_measuredata_click();
			break;
		case R.id.checkinfo:
			mypt_checkinfo_click();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {

	}

	@Override
	public void setMyItemset(String itemset) {
		this.itemset = itemset;
	}

	@Override
	public void setMysex(String sex) {
		this.sex = sex;
	}
}
