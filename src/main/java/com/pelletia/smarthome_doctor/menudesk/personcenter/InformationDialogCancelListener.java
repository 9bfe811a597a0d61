/*
 * Cancel-button listener for the push-message dialog: it stores false under "switch_information"
 * through the activity's prefsEditor, commits that value, and only then dismisses the dialog it
 * was built with.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

/**
 * 推送消息对话框的取消点击监听器
 */
final class InformationDialogCancelListener implements View.OnClickListener {
	
	/** 设置活动 */
	private final PersonalCenter_Setting_Activity activity;
	/** 提示信息的对话框 */
	private final NiftyDialogBuilder dialog; 

	InformationDialogCancelListener(PersonalCenter_Setting_Activity activity, NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
    public void onClick(View view)
    {
		//首先保存 关闭状态
		activity.prefsEditor.putBoolean("switch_information", false);
		activity.prefsEditor.commit();
		dialog.dismiss();
    }
}
