/*
 * Shows the authorization screen; onCreate only sets its layout, and the broadcast hook is empty,
 * so received broadcasts change nothing here.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;

/**
 * 授权 类
 */
public class AuthorizeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menudesk_authorize);
    }

    /**
     * Overrides the BaseActivity broadcast hook with an empty body.
     */
    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
    }
}
