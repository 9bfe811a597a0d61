/*
 * Click listener that only dismisses the activity's dialogBuilder. The field is read at click
 * time, so it closes whichever dialog the activity holds at that moment.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

/**
 * 关闭对话框的点击事件
 */
final class DismissClickListener implements View.OnClickListener {
	
	/** 所在的活动 */
	private final PersonalCenter_ModifyPhone_ModifyPhone_Activity activity;
	
	DismissClickListener(PersonalCenter_ModifyPhone_ModifyPhone_Activity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View view)
    {
    	activity.dialogBuilder.dismiss();
    }
}
