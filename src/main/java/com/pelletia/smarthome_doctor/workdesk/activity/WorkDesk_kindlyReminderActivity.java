/*
 * Shows the reminder messages sent to a doctor. onCreate reads the DoctorID extra, then starts two
 * SOAP requests on the desk service: queryMsgForDoc, whose reply goes to
 * KindlyReminderListCallback, and updateDocReadStus, whose reply goes to
 * KindlyReminderReadCallback. showReminderDialog shows a themed prompt with one button that closes
 * it.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.adapter.NoticeAdapter;
import com.pelletia.smarthome_doctor.workdesk.util.SoapRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 温馨提示
 */
public class WorkDesk_kindlyReminderActivity extends BaseActivity {
	private String doctorId;
	/** 动感列表 */
	ListView listView;
	NoticeAdapter adapter;
	private SoapRequest requestHelper;
	/**
	 * Each request gets its own argument list, and each list holds only the doctor id.
	 */
	private List<String> queryIds = new ArrayList<String>();
	// 状态
	private List<String> readStatusIds = new ArrayList<String>();
	List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workdesk_kindly_reminder_layout);
		Intent data = getIntent();
		// doctorId is null when the starting intent has no DoctorID extra; it is still sent as the
		// only argument of both requests.
		doctorId=data.getStringExtra("DoctorID");
		TextView tvTitle=(TextView) findViewById(R.id.title);
		tvTitle.setText("温馨提示");
		// 列表
		listView = (ListView)findViewById(R.id.kind_ly_listview);
		queryIds.clear();
		queryIds.add(doctorId);
		requestHelper=new SoapRequest(AppConfig.deskBaseUrl, AppConfig.deskUrl, "queryMsgForDoc", queryIds );
		requestHelper.execute(new KindlyReminderListCallback(this));	
		// 更新已读状态
		readStatusIds.clear();
		readStatusIds.add(doctorId);
		// requestHelper is replaced here, so after onCreate the field refers only to the
		// read-status request.
		requestHelper=new SoapRequest(AppConfig.deskBaseUrl, AppConfig.deskUrl, "updateDocReadStus", readStatusIds );
		requestHelper.execute(new KindlyReminderReadCallback (this));
	}
	/**
	 * Broadcasts are ignored on this screen.
	 */
	@Override
	public void onReceiveBroadcast(Context arg0, Intent arg1) {
		
	}
	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void backtopre(View v) {
		onBackPressed();
	}
	/**
	 * 显示提醒框
	 * 
	 * @param message：提示的字符串
	 */
	public final void showReminderDialog(String message) {

			// The single button closes the dialog through DismissClickListener, which is given the
			// builder it dismisses.
			final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this, R.style.nifty_dialog);
			dialogBuilder.withTitle("提示").withTitleColor(getResources().getColor(R.color.theme)).withDivider().withMessage(message).withMessageColor(getResources().getColor(R.color.theme)).withCancelable(true).withDuration().withEffect(DialogEffect.Flipv).withButtonText("确定").setButtonClick(new DismissClickListener(this, dialogBuilder)).show();

	}

}
