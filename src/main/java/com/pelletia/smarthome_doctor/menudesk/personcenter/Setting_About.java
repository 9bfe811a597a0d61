/*
 * About screen that shows the app's version name, read from the package manager and prefixed with
 * "V", and reports page visits to MobclickAgent. backtopre sends a view click on to onBackPressed.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class Setting_About extends BaseActivity {
    /**
     * Label used for page tracking; it is "About_Activity", not the class name, so reports appear
     * under that label.
     */
    private final String pageName = "About_Activity";
    private TextView versionView;
    private TextView titleView;

    public void backtopre(View v) {
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_about);
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(R.string.Setting_About);

        versionView = (TextView) findViewById(R.id.setting_version_view);
        String currentVersion;
        try {
            // The package name is hard-coded, so the lookup succeeds only while it matches the
            // installed package; a versionName of "2.1" shows as "V2.1".
            currentVersion = getPackageManager().getPackageInfo(
                    "com.pelletia.smarthome_doctor", 0).versionName;
            versionView.setText("V"+currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired by the same pageName in onResume and onPause.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

}
