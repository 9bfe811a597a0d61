/*
 * Settings screen with notification, sound and vibration switches, an About entry, a
 * cache-clearing confirmation dialog and an update check. onCreate reads the saved switch states
 * from the switch_button_status preferences, attaches a listener to each switch, and calls
 * toggleState on each switch whose stored value is false. The sound and vibration listeners share
 * one NotificationCompat.Builder. prefsEditor and notificationEnabled are package-visible, and
 * disableNotification is static, so other classes in the package can reach them.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.SwitchButton;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.example.smarthome_doctor.R;
import com.example.zengliangupdatetest.ZengliangActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心-设置Activity
 *
 */

public class PersonalCenter_Setting_Activity extends BaseActivity implements View.OnClickListener{
	
	SwitchButton notificationSwitch;
	private SwitchButton soundSwitch;
	private SwitchButton vibrateSwitch;
	
	private TextView titleView,versionView,aboutView;
	
	/**
	 * Starts true, but onCreate resets it to the opposite of the stored switch_information value.
	 * disableNotification sets it to false.
	 */
	boolean notificationEnabled = true;
	/**
	 * Editor for the same preferences file read in onCreate; opened once and kept as a field
	 * rather than reopened.
	 */
	SharedPreferences.Editor prefsEditor;
	
	private final String pageName = "PersonalCenter_Setting_Activity";
	
	
	static void disableNotification(PersonalCenter_Setting_Activity activity) {
		activity.notificationEnabled = false;
	}
	
	/**
	 * Two-button dialog. The builder and this activity are passed to both
	 * InformationDialogCancelListener and ClearCacheClickListener.
	 */
	public final void showConfirmDialog(String message) {
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(PersonalCenter_Setting_Activity.this, R.style.dialog_untran);
		dialogBuilder.a(PersonalCenter_Setting_Activity.this.getString(R.string.cache_clear))
		             .a(getResources().getColor(R.color.dialog_text_bule))
		             .a()
		             .b(getResources().getColor(R.color.dialog_text_bule))
		             .a(false)
		             .b()
		             .a(DialogEffect.Flipv)
		             .b(message)
		             .c(getString(R.string.cache_clear_message_neg))
		             .d(getString(R.string.cache_clear_message_pos))
		             .b(new InformationDialogCancelListener(this, dialogBuilder))
		    		 .a(new ClearCacheClickListener(this, dialogBuilder))
		             .show();
	}
	
	
	/**
	 * Takes a View parameter, the shape of a layout click handler, and creates a ZengliangActivity
	 * around this activity to run checkOut.
	 */
	public void software_update(View v) {
        // 后台检查软件更新
    	ZengliangActivity zengliangActivity=new ZengliangActivity(this);
    	zengliangActivity.checkOut();
    }
	
	public void backtopre(View v) {
		onBackPressed();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_setting);
		
		versionView = (TextView)findViewById(R.id.setting_tv_version);
		titleView = (TextView)findViewById(R.id.tv_actionbar_blue_title);
		titleView.setText(getString(R.string.title_setting));
		
		NotificationManager localNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(this);
		
		// 根据配置文件创建对应开关的状态
		SharedPreferences preferences = getSharedPreferences("switch_button_status", Context.MODE_PRIVATE);
		// A second getSharedPreferences call with the same name, so the reader and the editor work
		// on one file.
		prefsEditor = getSharedPreferences("switch_button_status", Context.MODE_PRIVATE).edit();
		// Each switch value defaults to true when nothing has been stored yet.
		boolean informationSwitchEnabled = preferences.getBoolean("switch_information", true);
		boolean soundSwitchEnabled = preferences.getBoolean("switch_sound", true);
		boolean vibrateSwitchEnabled = preferences.getBoolean("switch_vibrate", true);
		
		// Inverted: a stored true gives notificationEnabled false, and a missing key also gives
		// false because the default is true.
		notificationEnabled = !informationSwitchEnabled;
		
		notificationSwitch = (SwitchButton) findViewById(R.id.notification_switch);
		notificationSwitch.setOnChangeListener(new InformationSwitchListener(this));
		
		// Only switches stored as false are toggled. For example, switch_sound false toggles
		// soundSwitch once, while switch_vibrate true leaves vibrateSwitch unchanged.
		if(!informationSwitchEnabled) {
			notificationSwitch.toggleState();
		}
		
		soundSwitch = (SwitchButton) findViewById(R.id.sound_switch);
		soundSwitch.setOnChangeListener(new SoundSwitchListener(this, localBuilder, localNotificationManager));
		
		vibrateSwitch = (SwitchButton) findViewById(R.id.vibrate_switch);
		vibrateSwitch.setOnChangeListener(new VibrateSwitchListener(this,localBuilder));
		
		if(!soundSwitchEnabled) {
			soundSwitch.toggleState();
		}
		if(!vibrateSwitchEnabled) {
			vibrateSwitch.toggleState();
		}
		
        aboutView = (TextView) findViewById(R.id.about_text);
        aboutView.setOnClickListener(this);
        
        PackageManager pm = getPackageManager();
		PackageInfo packageInfo;
		try {
			// Same fixed-package lookup as the About screen, but the version name is prefixed with
			// a longer label. On failure the version text stays as defined in the layout.
			packageInfo = pm.getPackageInfo("com.pelletia.smarthome_doctor", 0);
			String versionName=packageInfo.versionName;
			versionView.setText("妥妥医V"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);	
	}

	@Override
	public void onReceiveBroadcast(Context arg0, Intent arg1) {
		
	}

	@Override
	public void onClick(View view) {
		// Only the About text is handled here; it opens PersonalCenter_Setting_About_Activity.
		switch(view.getId()) {
		case R.id.about_text:
			Intent infoIntent = new Intent(this, PersonalCenter_Setting_About_Activity.class);
	        startActivity(infoIntent);
			break;
		}
		
	}
	
}
