/*
 * Shows the signed-in doctor's account page. It reads avatar, name, phone and identity number from
 * AppConfig.currentUserInfo, and offers four rows that each open another personal-center screen.
 * onCreate binds the views and registers this activity as the rows' click listener, and onClick
 * routes taps by view id. The broadcast hook does nothing.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.CircleImageView;

/*
 * 账户信息Activity
 */
public class PersonalCenter_Account_Message_Activity extends BaseActivity
		implements View.OnClickListener {

	// 头像
	private CircleImageView avatarView;
	// 姓名
	private TextView nameView;
	// 电话
	private TextView phoneView;
	// 账号名片
	private TextView accountTypeView;
	// 修改手机号
	private RelativeLayout passwordRow;
	// 银行卡信息
	private RelativeLayout bankRow;
	// 修改密码
	private RelativeLayout passwordChangeRow;
	// 修改个人信息
	private RelativeLayout infoRow;
	private TextView titleView;

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
	}

	/**
	 * Public with a View parameter, so it can serve as a click handler; it goes back the same way
	 * as the system back key.
	 */
	public void backtopre(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// relpass, held in passwordRow, opens the phone-change password screen, while relpass1,
		// held in passwordChangeRow, opens the password-change screen. Ids not listed do nothing.
		switch (v.getId()) {
		case R.id.relusercontent:
			Intent intent_Information = new Intent(
					PersonalCenter_Account_Message_Activity.this,
					PersonalCenter_Information_Activity.class);
			startActivity(intent_Information);
			break;
		case R.id.relpass1:
			Intent intent_modifypass = new Intent(
					PersonalCenter_Account_Message_Activity.this,
					PersonalCenter_ModifyPassword_Activity.class);
			startActivity(intent_modifypass);
			break;
		case R.id.relpass:
			Intent intent_modifypass1 = new Intent(
					PersonalCenter_Account_Message_Activity.this,
					PersonalCenter_ModifyPhone_InputPassword_Acitivity.class);
			startActivity(intent_modifypass1);
			break;
		case R.id.relbank:
			Intent intent_bankdiscount = new Intent(
					PersonalCenter_Account_Message_Activity.this,
					PersonalCenter_BankDiscount_Activity.class);
			startActivity(intent_bankdiscount);
			break;
		}

	}

	/**
	 * 初始化控件、数据加载
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_personalcenter_account_message);
		titleView = (TextView) findViewById(R.id.title);
		// The title text is a fixed string rather than a resource.
		titleView.setText("我的账号");
		infoRow = (RelativeLayout) findViewById(R.id.relusercontent);
		infoRow.setOnClickListener(this);
		accountTypeView = (TextView) findViewById(R.id.tvidentity);
		passwordRow = (RelativeLayout) findViewById(R.id.relpass);
		passwordRow.setOnClickListener(this);
		passwordChangeRow = (RelativeLayout) findViewById(R.id.relpass1);
		passwordChangeRow.setOnClickListener(this);
		bankRow = (RelativeLayout) findViewById(R.id.relbank);
		bankRow.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.tvname);
		phoneView = (TextView) findViewById(R.id.tvphone);
		avatarView = (CircleImageView) findViewById(R.id.user_circleimg);

		// The profile is filled only when a user id is set; otherwise the views keep the layout's
		// own text.
		if (AppConfig.currentUserInfo.getUserId() != null) {
			//加载头像
			myApplication.imageLoader.displayImage(
					AppConfig.currentUserInfo.getPhotoUrl(), avatarView,
					myApplication.primaryImageOptions);
			//姓名
			nameView.setText(AppConfig.currentUserInfo.getDoctorName());
			//电话
			phoneView.setText(AppConfig.currentUserInfo.getPhoneNumber());
			//账号名片
			accountTypeView.setText(AppConfig.currentUserInfo.getIdentityNumber());
		}
	}
}
