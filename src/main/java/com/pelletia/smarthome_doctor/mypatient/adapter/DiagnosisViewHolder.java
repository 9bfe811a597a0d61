/*
 * Caches the diagnosis TextView of one row built by DiagnosisAdapter, so a recycled row need not
 * look it up again.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.widget.TextView;

/**************************************************
 * 类名：DiagnosisViewHolder  <br>
 * 功能：病历诊断信息列表页面组件类  <br>
 **************************************************/
final class DiagnosisViewHolder {
    TextView diagnosisView;

    final DiagnosisAdapter adapter;

    private DiagnosisViewHolder(DiagnosisAdapter patientListAdapter) {
        this.adapter = patientListAdapter;
    }

    /**
     * The byte argument is ignored; callers pass (byte) 0.
     */
    DiagnosisViewHolder(DiagnosisAdapter adapter, byte b) {
        this(adapter);
    }
}
