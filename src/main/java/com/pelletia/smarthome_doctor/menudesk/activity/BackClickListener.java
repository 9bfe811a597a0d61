/*
 * Click listener that sends the feedback activity back as if the back key were pressed;
 * FeedBackTask passes it to the builder of its success dialog.
 */
package com.pelletia.smarthome_doctor.menudesk.activity;

import android.view.View;

/**
 * 退出 类
 */
final class BackClickListener implements View.OnClickListener {
    final PersonalCenter_FeedBack_Activity activity;

    BackClickListener(PersonalCenter_FeedBack_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
