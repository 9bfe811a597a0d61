/*
 * Confirm-button listener for a settings dialog: it flips the activity's notification switch
 * through toggleState and then dismisses the dialog it was given at construction.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

/**
 * 设置界面对话框的确认点击监听器
 */
final class ClearCacheClickListener implements View.OnClickListener {
	
	/** 设置活动 */
	private final PersonalCenter_Setting_Activity activity;
	/** 提示信息的对话框 */
	private final NiftyDialogBuilder dialog; 

	ClearCacheClickListener(PersonalCenter_Setting_Activity activity, NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
    public void onClick(View view)
    {
		activity.notificationSwitch.toggleState();
		dialog.dismiss();
    }
}
