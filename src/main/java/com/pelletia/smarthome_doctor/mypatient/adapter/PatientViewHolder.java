/*
 * Caches the circular photo view and the four TextViews of one PatientListAdapter row; the adapter
 * fills these fields right after construction.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.widget.TextView;

import com.pelletia.smarthome_doctor.util.CircleImageView;

/*************************************************
 * 类名：PatientViewHolder  <br>
 * 功能：病人页面组件类  <br>
 *************************************************/
final class PatientViewHolder {
    CircleImageView photo;
    TextView nameView;
    TextView genderView;
    TextView ageView;
    TextView lastServiceView;

    final PatientListAdapter adapter;

    private PatientViewHolder(PatientListAdapter patientListAdapter) {
        this.adapter = patientListAdapter;
    }

    /**
     * The byte parameter is ignored; only the adapter is stored.
     */
    PatientViewHolder(PatientListAdapter adapter, byte b) {
        this(adapter);
    }
}
