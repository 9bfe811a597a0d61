/*
 * Listener for the sound switch. A false switchState saves true under "switch_sound". In that case
 * it also posts a notification with the default sound through the given builder and manager, so
 * the user hears the sound at once. A true state only saves false.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.SwitchButton;

/**
 * 声音开关的点击监听器
 */
final class SoundSwitchListener implements SwitchButton.OnChangeListener {
	
	/** 设置活动 */
	private final PersonalCenter_Setting_Activity activity;
	/** 通知栏的通知 */
	private final NotificationCompat.Builder builder; 
	/** 通知的管理器 */
	private final NotificationManager manager;

	SoundSwitchListener(PersonalCenter_Setting_Activity activity, NotificationCompat.Builder builder, NotificationManager manager) {
		this.activity = activity;
		this.builder = builder;
		this.manager = manager;
	}

	@Override
    public void onChange(SwitchButton switchButton, boolean switchState)
    {
    	if(!switchState)
    	{
    		// 声音开启
    		builder.setDefaults(Notification.DEFAULT_SOUND);
    		// The small icon is set before building the notification that is posted as a sound
    		// preview.
    		builder.setSmallIcon(R.drawable.icon_launcher_doctor);
    		// 使用Builder生成一个Notification   
    		Notification notification = builder.getNotification(); 
    		// Plain assignment replaces any flags the built notification already had, leaving only
    		// FLAG_AUTO_CANCEL, so a tap on it removes it.
    		notification.flags = Notification.FLAG_AUTO_CANCEL;
    		// 用manager的notify方法通知用户生成标题栏消息通知   
    		manager.notify(0, notification);
    		// The preference is saved after the preview is posted, and the stored value is the
    		// inverse of switchState.
    		activity.prefsEditor.putBoolean("switch_sound", true);
    		activity.prefsEditor.commit();
    	}
    	else
    	{
    		activity.prefsEditor.putBoolean("switch_sound", false);
    		activity.prefsEditor.commit();
    	}
    }
}
