/*
 * Opens WorkDesk_HealthSuggestActivity on click, passing the current user's id as DoctorID and the
 * activity's patientId as ShpUserID.
 */
package com.pelletia.smarthome_doctor.mypatient.activity;

import android.content.Intent;
import android.view.View;

import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_HealthSuggestActivity;

final class HealthSuggestClickListener implements View.OnClickListener {
    final MyPatientDetailActivity activity;

    HealthSuggestClickListener(MyPatientDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, WorkDesk_HealthSuggestActivity.class);
        intent.putExtra("DoctorID", AppConfig.currentUserInfo.getUserId());
        intent.putExtra("ShpUserID", this.activity.patientId);
        // serviceIDforPhone and phonetype are sent as empty strings, so they carry no value when
        // the screen is opened from this path.
        intent.putExtra("serviceIDforPhone", "");
        intent.putExtra("phonetype", "");
        this.activity.startActivity(intent);
    }
}
