/*
 * First step of changing the login phone. On creation it sends the current login name to
 * CheckPhoneTimeTask. On confirm it checks the typed password on the device and sends the login
 * name and password to CheckOldPasswordTask. The static dialog helpers take the activity as a
 * parameter and store each builder in one of its package-visible fields, so other code in this
 * package can open the error, phone and timeout dialogs. Each dialog is built around its own
 * listener class. Only showMessageDialog is opened from this class's own code.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.PhoneUtil;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.example.smarthome_doctor.R;

/**
 * 个人中心-修改登录手机号第一步Activity,验证原手机的登录密码
 *
 */

public class PersonalCenter_ModifyPhone_InputPassword_Acitivity extends BaseActivity {
	
	private TextView titleView;
	private EditText passwordEdit;
	private Button confirmButton;
	
	Dialog dialog;
	
	/**
	 * Login name read from AppConfig in onCreate and reused as the first argument of both tasks.
	 */
	private String account;
    /**
     * Last text read from the password field when the confirm button is pressed.
     */
    private String password;	
    NiftyDialogBuilder errorDialogBuilder;
    NiftyDialogBuilder phoneDialogBuilder;
    NiftyDialogBuilder timeoutDialogBuilder;
    
    String tempValue;
    
	
	public void backtopre(View v) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_activity_modifyphone_inputpassword);
		
		titleView = (TextView)findViewById(R.id.tv_actionbar_blue_title);
		titleView.setText(R.string.title_modify_login_phone);
		
		passwordEdit = (EditText)findViewById(R.id.et_modify_phone_password);
		passwordEdit.setOnClickListener(this);
		confirmButton = (Button)findViewById(R.id.btn_password_inputnext);
		confirmButton.setOnClickListener(this);
		
		account = AppConfig.currentUserInfo.getLoginName();
		// Starts as soon as the screen is created, before any input, and carries only the login
		// name.
		new CheckPhoneTimeTask(this).execute(new String[]{account});
	}
	
	
	final void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/** 显示提示确认窗口 */
	final void showMessageDialog(String text) {
		phoneDialogBuilder = new NiftyDialogBuilder(PersonalCenter_ModifyPhone_InputPassword_Acitivity.this,R.style.dialog_untran);
		phoneDialogBuilder.a(PersonalCenter_ModifyPhone_InputPassword_Acitivity.this.getString(R.string.login_phone_prompt_message))
				.a(getResources().getColor(R.color.dialog_text_bule))
				.b(text)
				.b(getResources().getColor(R.color.dialog_text_bule))
				.a(false)
				.b()
				.a(DialogEffect.Flipv)
				.c(getString(R.string.button_positive_message))
				.a(new InputPasswordPhoneDismissListener(this))
				.show();

	}

	/** 显示带两个按钮的提示窗口 */
	static void showErrorDialog(PersonalCenter_ModifyPhone_InputPassword_Acitivity activity, String text) {
		activity.errorDialogBuilder = new NiftyDialogBuilder(activity, R.style.dialog_untran);
		activity.errorDialogBuilder.a(activity.getString(R.string.alt_ensure_tip))
				.a(activity.getResources().getColor(R.color.dialog_text_bule))
				.b(text)
				.b(activity.getResources().getColor(R.color.dialog_text_bule))
				.a(false)
				.b()
				.a(DialogEffect.Flipv)
				.c(activity.getString(R.string.alt_cancel))
				.a(new InputPasswordErrorDismissListener(activity))
				.show();
		activity.errorDialogBuilder.d(activity.getString(R.string.button_positive_message))
				.b(new InputPasswordBackListener(activity))
				.show();
	}

	/**
	 * Same title and colours as showMessageDialog, but its listener is
	 * InputPasswordDismissFinishListener and the button uses a different label string.
	 */
	static void showPhoneDialog(PersonalCenter_ModifyPhone_InputPassword_Acitivity activity, String text) {
		activity.phoneDialogBuilder = new NiftyDialogBuilder(activity, R.style.dialog_untran);
		activity.phoneDialogBuilder.a(activity.getString(R.string.login_phone_prompt_message))
				.a(activity.getResources().getColor(R.color.dialog_text_bule))
				.b(text)
				.b(activity.getResources().getColor(R.color.dialog_text_bule))
				.a(false)
				.b()
				.a(DialogEffect.Flipv)
				.c(activity.getString(R.string.alt_xgsjhm_iknow))
				.a(new InputPasswordDismissFinishListener(activity))
				.show();
	}

	/**
	 * Keeps its builder in its own field, timeoutDialogBuilder, so it never replaces the error or
	 * phone builders.
	 */
	static void showTimeoutDialog(PersonalCenter_ModifyPhone_InputPassword_Acitivity activity, String text) {
		activity.timeoutDialogBuilder = new NiftyDialogBuilder(activity, R.style.dialog_untran);
		activity.timeoutDialogBuilder.a(activity.getString(R.string.login_phone_prompt_message))
				.a(activity.getResources().getColor(R.color.dialog_text_bule))
				.b(text)
				.b(activity.getResources().getColor(R.color.dialog_text_bule))
				.a(false)
				.b()
				.a(DialogEffect.Flipv)
				.c(activity.getString(R.string.button_positive_message))
				.a(new InputPasswordTimeoutDismissListener(activity))
				.show();
	}

	@Override
	public void onClick(View arg0) {
		// An empty password, null or "", opens the prompt dialog, while a password that
		// PhoneUtil.isValidPassword rejects only gets a toast. A whitespace-only entry such as "
		// " is not empty to TextUtils.isEmpty, so it goes on to the format check.
		switch(arg0.getId()) {
		case R.id.btn_password_inputnext:
			password = passwordEdit.getText().toString();
			
			if(TextUtils.isEmpty(password)) {
				showMessageDialog(getString(R.string.alt_personalcenter_login_passwordcannotnull));
				return;
			}
			if(!PhoneUtil.isValidPassword(password)){
				showToast(getString(R.string.tev_resettingmmone));
				return;
			}
			// Arguments are the login name, then the password.
			new CheckOldPasswordTask(this).execute(new String[]{account, password});
			break;
		}
		
	}

	@Override
	public void onReceiveBroadcast(Context arg0, Intent arg1) {
		
	}
	
}
