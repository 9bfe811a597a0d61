/*
 * Listener for the push-message switch. A false switchState stores true under
 * "switch_information". A true state stores nothing here, and shows a confirm dialog when the
 * activity's notificationEnabled is false.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.SwitchButton;

/**
 * 推送消息开关的点击监听器
 */
final class InformationSwitchListener implements SwitchButton.OnChangeListener {
	
	/** 设置活动 */
	private final PersonalCenter_Setting_Activity activity;
	
	InformationSwitchListener(PersonalCenter_Setting_Activity activity) {
		this.activity = activity;
	}

	@Override
    public void onChange(SwitchButton switchButton, boolean switchState)
    {
    	if(!switchState)
    	{
    		activity.prefsEditor.putBoolean("switch_information", true);
    		activity.prefsEditor.commit();
    	}
    	else
    	{
    		// Declining that dialog runs InformationDialogCancelListener, which stores false.
    		if(!activity.notificationEnabled)
    		{
    			// 弹出提示框
				activity.showConfirmDialog(activity.getResources().getString(R.string.dialog_setting_confirm_information));
    		}
    	}
    	// Runs after both branches, so every switch change calls disableNotification.
    	PersonalCenter_Setting_Activity.disableNotification(activity);
    }
}
