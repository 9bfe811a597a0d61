/*
 * Collects the old password, a new password and its confirmation, checks them on the device, and
 * passes the login name with both passwords to ResetPasswordTask. The task is given this activity.
 * Feedback reaches the user through two paths: showToast for input errors and showErrorDialog for
 * a message shown under a fixed load-error title.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 个人中心-修改登录密码Activity
 *
 */

public class PersonalCenter_ModifyPassword_Activity extends BaseActivity implements View.OnClickListener {
	
	private TextView titleView;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private Button submitButton;
	
	Dialog dialog;
	SoapSerializationEnvelope envelope;
	String tempValue;
	
	
	/**
	 * Takes a View parameter, the shape of a layout click handler, and defers to onBackPressed so
	 * normal back handling applies.
	 */
	public void backtopre(View v) {
		onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_activity_modifypassword);
		
		titleView = (TextView)findViewById(R.id.tv_actionbar_blue_title);
		titleView.setText(R.string.title_modify_password);
		
		oldPasswordEdit = (EditText)findViewById(R.id.et_oldpassword);
		newPasswordEdit = (EditText)findViewById(R.id.et_newpassword);
		confirmPasswordEdit = (EditText)findViewById(R.id.et_confirm_password);
		submitButton = (Button)findViewById(R.id.btn_perconfirm);
		submitButton.setOnClickListener(this);
		confirmPasswordEdit.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// The checks run in a fixed order, and the first one that fails shows a toast and stops:
		// old password blank, new password blank, new password rejected by
		// PhoneUtil.isValidPassword, new password equal to the old one, and confirmation different
		// from the new password. For example, old "abc123" with new "abc123" passes the first
		// three checks and stops at the fourth.
		switch(v.getId()) {
		case R.id.btn_perconfirm:
			// 获取所要修改的旧密码和新密码
			String oldPwd = oldPasswordEdit.getText().toString();
			String newPwd = newPasswordEdit.getText().toString();
			String newPwd2 = confirmPasswordEdit.getText().toString();
			
			if("".equals(oldPwd.trim()) || oldPwd == null) {
				showToast(getString(R.string.password_not_null));
				return;
			}
			if("".equals(newPwd.trim()) || newPwd == null) {
				showToast(getString(R.string.new_password_null));
				return;
			}
			if(!PhoneUtil.isValidPassword(newPwd)) {
				showToast(getString(R.string.password_format_error));
				return;
			}
			if(oldPwd.equals(newPwd)) {
				showToast(getString(R.string.password_should_not_be_the_same));
				return;
			}
			if(!newPwd.equals(newPwd2)) {
				showToast(getString(R.string.password_not_same_please_try_again));
				return;
			}else {
				// The array carries the login name, the old password and the new password, in that
				// order.
				new ResetPasswordTask(this).execute(new String[]{AppConfig.currentUserInfo.getLoginName(), oldPwd, newPwd});
			}
			break;
		}
		
	}
	
	
	/**
	 * Long-duration toast used for each validation message in onClick.
	 */
	final void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.show();
	}
	
	 /**
	  * The single button's listener, ModifyPasswordConfirmListener, receives this activity, the
	  * same message and the builder itself, which is declared final so it can be passed in while
	  * the chain is still being built.
	  */
	 public final void showErrorDialog(String message){
	        final NiftyDialogBuilder dialogBuilder=new NiftyDialogBuilder(PersonalCenter_ModifyPassword_Activity.this, R.style.dialog_untran);
	        dialogBuilder.a(getString(R.string.loaddata_exception))
	                .a(getResources().getColor(R.color.dialog_text_bule))
	                .a()
	                .b(message)
	                .b(getResources().getColor(R.color.dialog_text_bule))
	                .a(getResources().getDrawable(R.drawable.dialog_warning_icon))
	                .a(false)
	                .b()
	                .a(DialogEffect.Flipv)
	                .c(getString(R.string.button_positive_message))
	                .a(new ModifyPasswordConfirmListener(this,message,dialogBuilder))
	                .show();
			
	    }


	@Override
	public void onReceiveBroadcast(Context arg0, Intent arg1) {
	}
	
}
