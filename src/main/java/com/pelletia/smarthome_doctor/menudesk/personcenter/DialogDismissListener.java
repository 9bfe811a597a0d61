/*
 * Click handler that closes the NiftyDialogBuilder dialog it was given and leaves the
 * forgot-password screen open.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

/**
 * 对话框按钮关闭事件响应
 */
final class DialogDismissListener implements View.OnClickListener {
	final PersonalCenter_ForgetPassword_Activity activity;
	/**
	 * The dialog this listener closes is fixed at construction, so each listener serves one
	 * dialog.
	 */
	private final NiftyDialogBuilder dialogBuilder;

	DialogDismissListener(PersonalCenter_ForgetPassword_Activity activity, NiftyDialogBuilder dialogBuilder) {
		this.activity = activity;
		this.dialogBuilder = dialogBuilder;
	}

	@Override
	public void onClick(View arg0) {

		dialogBuilder.dismiss();

	}
}
