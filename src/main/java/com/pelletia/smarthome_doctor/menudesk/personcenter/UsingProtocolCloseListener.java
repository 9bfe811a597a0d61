/*
 * Click handler that dismisses the activity's dialogBuilder dialog. Unlike the bank close
 * listener, it leaves the usage-protocol screen open.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

/**
 * 使用协议页面关闭使用协议事件响应
 */
final class UsingProtocolCloseListener implements View.OnClickListener {
    final PersonalCenter_Using_Protocol_Activity activity;

    UsingProtocolCloseListener(PersonalCenter_Using_Protocol_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dialogBuilder.dismiss();
    }
}
