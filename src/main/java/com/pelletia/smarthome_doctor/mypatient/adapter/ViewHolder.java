/*
 * Caches one record row's three text views so PatientRecordAdapter2 can reuse inflated rows.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.widget.TextView;

final class ViewHolder {
	
    ViewHolder(PatientRecordAdapter2 adapter){
    	owner = adapter;
    }

	TextView titleView;
	final PatientRecordAdapter2 owner;
	TextView subtitleView;
	TextView dateView;
}
