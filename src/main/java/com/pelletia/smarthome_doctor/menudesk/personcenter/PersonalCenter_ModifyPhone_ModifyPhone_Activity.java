/*
 * Second step of changing the login phone. The user requests a verification code for a new number,
 * then submits that number and the code together with the login name. SendVerificationCodeTask and
 * VerifyCodeTask are each given this activity, and the static helpers (markCountdownFinished and
 * the two dialogs) take the activity as a parameter. A resend countdown depends on
 * countdownFinished: while it is false, onStart schedules CountdownTimerTask on a Timer once per
 * second, and onPause cancels that timer. The handler is created with CountdownHandler as its
 * callback on the thread that builds the activity.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * 个人中心-修改登录手机号第二步Activity,更换新的登录手机号并进行接收短信验证码验证
 *
 */

public class PersonalCenter_ModifyPhone_ModifyPhone_Activity extends BaseActivity{
	
	private TextView titleView;
	private EditText codeEdit;
	private Button submitButton;
	
	EditText phoneEdit;
	TextView sendCodeView;
	
	/**
	 * Values read at click time; token is set to the login name and sent as the first argument of
	 * VerifyCodeTask.
	 */
	private String phoneNumber;
	private String verifyCode;
	private String token;
	
	Dialog dialog;
    NiftyDialogBuilder dialogBuilder;
    
    String lastPhone;
    
    /**
     * Page name passed to MobclickAgent.onPageEnd in onPause.
     */
    private final String pageName="PersonalCenter_ModifyPhone_ModifiPhone_Activity";
    
    /**
     * True means no countdown is pending, so onStart starts no timer. markCountdownFinished sets
     * it back to true.
     */
    boolean countdownFinished = true;
    /**
     * Non-null only while a countdown is scheduled; onPause cancels it and sets it to null.
     */
    Timer countdownTimer;
    
    final Handler handler = new Handler(new CountdownHandler(this));
	
	
	public void backtopre(View v) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_activity_modifyphone_modifyphone);
		
		titleView = (TextView)findViewById(R.id.tv_actionbar_blue_title);
		titleView.setText(R.string.title_register_phone);
		
		phoneEdit = (EditText)findViewById(R.id.et_register_phone);
		sendCodeView = (TextView)findViewById(R.id.tv_get_code);
		sendCodeView.setOnClickListener(this);
		codeEdit = (EditText)findViewById(R.id.et_phone_code);
		submitButton = (Button)findViewById(R.id.btn_register_getcode);
		submitButton.setOnClickListener(this);
		
		// Limits keyboard input to the ten digits, so letters and symbols never reach
		// PhoneUtil.isPhoneNumber through typing.
		phoneEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		
	}
	
    @Override  
    public void onStart() {
    	super.onStart();
    	// A new Timer is created each time because a cancelled java.util.Timer cannot be scheduled
    	// again. A delay of 0 and a period of 1000 ms make the first tick run immediately, then
    	// once per second.
    	if(!countdownFinished) {
    		countdownTimer = new Timer();
    		countdownTimer.scheduleAtFixedRate(new CountdownTimerTask(this), 0, 1000);
    	}
    }
	
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        if(countdownTimer != null) {
        	// cancel stops future ticks and purge removes cancelled tasks. Setting the field to
        	// null lets this null check skip the next pause when no timer is running.
        	countdownTimer.cancel();
        	countdownTimer.purge();
        	
        	countdownTimer = null;
        }
    }
	
	
	final void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Static so code outside this instance can end the countdown; after that, the next onStart
	 * schedules nothing.
	 */
	static void markCountdownFinished(PersonalCenter_ModifyPhone_ModifyPhone_Activity activity) {
		activity.countdownFinished = true;
	}
	
	/**
	 * Both dialog helpers write dialogBuilder, so the most recent dialog replaces the reference.
	 * The two differ only in their button listener: DismissClickListener here, LogoutClickListener
	 * in showNoticeDialog.
	 */
	static void showMessageDialog(PersonalCenter_ModifyPhone_ModifyPhone_Activity activity, String text) {
		activity.dialogBuilder = new NiftyDialogBuilder(activity, R.style.dialog_untran);
		activity.dialogBuilder.a(activity.getString(R.string.alt_xgsjhm_tip))
				.a(activity.getResources().getColor(R.color.dialog_text_bule))
				.b(text)
				.b(activity.getResources().getColor(R.color.dialog_text_bule))
				.a(false)
				.b()
				.a(DialogEffect.Flipv)
				.c(activity.getString(R.string.alt_xgsjhm_iknow))
				.a(new DismissClickListener(activity))
				.show();
	}
	
	static void showNoticeDialog(PersonalCenter_ModifyPhone_ModifyPhone_Activity activity, String text) {
		activity.dialogBuilder = new NiftyDialogBuilder(activity, R.style.dialog_untran);
		activity.dialogBuilder.a(activity.getString(R.string.alt_xgsjhm_tip))
				.a(activity.getResources().getColor(R.color.dialog_text_bule))
				.b(text)
				.b(activity.getResources().getColor(R.color.dialog_text_bule))
				.a(false)
				.b()
				.a(DialogEffect.Flipv)
				.c(activity.getString(R.string.alt_xgsjhm_iknow))
				.a(new LogoutClickListener(activity))
				.show();
	}
	

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		// Get-code path: the number must pass PhoneUtil.isPhoneNumber and differ from the current
		// user's phone. For example, typing the number already on the account shows the
		// enter-new-phone toast and sends nothing.
		case R.id.tv_get_code:
			phoneNumber = phoneEdit.getText().toString();
			boolean validPhone = PhoneUtil.isPhoneNumber(phoneNumber);
			if(validPhone) {
				if(phoneNumber.equals(AppConfig.currentUserInfo.getPhoneNumber())) {
					showToast(getString(R.string.title_enter_new_phon));
					return;
				}
				new SendVerificationCodeTask(this).execute(new String[]{phoneNumber});
			}else {
				showToast(getString(R.string.invalid_phone_number));
				return;
			}
			break;
		// Submit requires only a non-empty phone and code, then sends the login name, phone and
		// code, in that order, to VerifyCodeTask.
		case R.id.btn_register_getcode:
			// 提交新手机号和验证码
			token = AppConfig.currentUserInfo.getLoginName();
			phoneNumber = phoneEdit.getText().toString();
			verifyCode = codeEdit.getText().toString();
			
			if(TextUtils.isEmpty(phoneNumber)) {
				showToast(getString(R.string.phonenumber_not_null));
				return;
			}
			if(TextUtils.isEmpty(verifyCode)) {
				showToast(getString(R.string.code_not_null));
				return;
			}
			new VerifyCodeTask(this).execute(new String[]{token, phoneNumber, verifyCode});
			break;
		}
	}

	@Override
	public void onReceiveBroadcast(Context arg0, Intent arg1) {
		
	}

}
