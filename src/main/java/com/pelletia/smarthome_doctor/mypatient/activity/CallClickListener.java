/*
 * Starts a new TelephoneFollowUpTask on each click, passing CCPConfig.VoIP_ID inside an explicit
 * String[] so the task's cast of its params succeeds.
 */
package com.pelletia.smarthome_doctor.mypatient.activity;

import android.view.View;

import com.pelletia.smarthome_doctor.phone.CCPConfig;

final class CallClickListener implements View.OnClickListener {
    final MyPatientDetailActivity activity;

    CallClickListener(MyPatientDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        new TelephoneFollowUpTask(this.activity).execute(new String[]{CCPConfig.VoIP_ID});
    }
}
