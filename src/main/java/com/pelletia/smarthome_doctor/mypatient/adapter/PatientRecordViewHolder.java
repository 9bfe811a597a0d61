/*
 * Caches the photo, name, gender, age and last-service views of one PatientRecordAdapter row, so
 * recycled rows are rebound without findViewById.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.widget.TextView;

import com.pelletia.smarthome_doctor.util.CircleImageView;

/*************************************************
 * 类名：PatientRecordViewHolder  <br>
 * 功能：健康档案页面组件类  <br>
 *************************************************/

final class PatientRecordViewHolder {
    CircleImageView photo;
    TextView nameView;
    TextView genderView;
    TextView ageView;
    TextView lastServiceView;

    final PatientRecordAdapter adapter;

    private PatientRecordViewHolder(PatientRecordAdapter patientRecordAdapter) {
        this.adapter = patientRecordAdapter;
    }

    /**
     * The byte argument has no effect; this delegates to the private constructor, which only
     * records the adapter.
     */
    PatientRecordViewHolder(PatientRecordAdapter patientRecordAdapter, byte b) {
        this(patientRecordAdapter);
    }
}
