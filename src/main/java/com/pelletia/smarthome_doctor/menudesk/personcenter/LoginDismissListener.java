/*
 * Click handler that dismisses the login activity's dialogBuilder, read at click time; the field
 * must be set before any click arrives.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;

final class LoginDismissListener implements View.OnClickListener {
    final PersonalCenter_Logining_Activity activity;

    LoginDismissListener(PersonalCenter_Logining_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dialogBuilder.dismiss();
    }
}
