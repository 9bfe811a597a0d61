/*
 * Holds the text and layout views of one record row, looked up by RecordListAdapter.getView, plus
 * a reference to that adapter.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

final class RecordViewHolder {
    final RecordListAdapter adapter;
    TextView hospitalView;
    TextView dateView;
    TextView departmentView;
    TextView doctorView;
    TextView complaintView;
    LinearLayout complaintLayout;

    RecordViewHolder(final RecordListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
