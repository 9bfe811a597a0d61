/*
 * Shows the installed version name of the package com.pelletia.smarthome_doctor, prefixed with
 * "V". It reports page visits to MobclickAgent in onResume and onPause.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.example.smarthome_doctor.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心-设置-关于Activity
 *
 */

public class PersonalCenter_Setting_About_Activity extends BaseActivity {
	
	private TextView titleView;
	private TextView versionView;
	
	private final String pageName = "About_Activity";
	
	
	public void backtopre(View v) {
		onBackPressed();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_setting_about);
		
		titleView = (TextView)findViewById(R.id.tv_actionbar_blue_title);
		titleView.setText(R.string.title_about);
		versionView = (TextView)findViewById(R.id.version_text);
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo;
		// The lookup uses a fixed package name rather than getPackageName(). If that package is
		// not found, the stack trace is printed and the version view keeps its layout text. For
		// example, versionName "2.1.0" makes the view read "V2.1.0".
		try {
			packageInfo = pm.getPackageInfo("com.pelletia.smarthome_doctor", 0);
			String versionName=packageInfo.versionName;
			versionView.setText("V"+versionName);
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
	
}
