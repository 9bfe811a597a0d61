package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.util.AppConfig;

/**
 * 跳转到登录界面的点击事件
 */
final class LogoutClickListener implements View.OnClickListener {
	
	/** 所在的活动 */
	private final PersonalCenter_ModifyPhone_ModifyPhone_Activity activity;
	
	LogoutClickListener(PersonalCenter_ModifyPhone_ModifyPhone_Activity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View view)
    {
		// 重设离线状态
		AppConfig.isLoggedIn = false;
		
        // 跳转到登录界面
        Intent intent = new Intent(activity,PersonalCenter_Logining_Activity.class);
        // The logged-in flag is cleared before the login screen opens. Finishing this activity keeps
        // Back from returning to it.
        activity.startActivity(intent);
        
        activity.finish();
    }
}
