/*
 * Listener for the vibrate switch. A false switchState vibrates the device once for 200 ms as a
 * preview and saves true under "switch_vibrate". A true state clears the shared builder's
 * vibration pattern and saves false. The stored value is always the inverse of switchState.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.pelletia.smarthome_doctor.util.SwitchButton;

/**
 * 震动开关的点击监听器
 */
final class VibrateSwitchListener implements SwitchButton.OnChangeListener {
	
	/** 设置活动 */
	private final PersonalCenter_Setting_Activity activity;
	/** 通知栏的通知 */
	private final NotificationCompat.Builder builder; 
	

	VibrateSwitchListener(PersonalCenter_Setting_Activity activity, NotificationCompat.Builder builder) {
		this.activity = activity;
		this.builder = builder;
	}

	@Override
    public void onChange(SwitchButton switchButton, boolean switchState)
    {
    	if(!switchState)
    	{
    		// Get instance of Vibrator from current Context  
    		Vibrator mVibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);   
    		// 震动200毫秒
    		mVibrator.vibrate(200);
    		activity.prefsEditor.putBoolean("switch_vibrate", true);
    		activity.prefsEditor.commit();
    	}
    	else
    	{
    		// This clears the pattern only on the builder passed in at construction; the other
    		// branch does not set a pattern back.
    		builder.setVibrate(null);
    		activity.prefsEditor.putBoolean("switch_vibrate", false);
    		activity.prefsEditor.commit();
    	}
    }
}
