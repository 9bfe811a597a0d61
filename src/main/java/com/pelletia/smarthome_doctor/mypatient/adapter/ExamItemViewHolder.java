/*
 * Caches the name, result and time TextViews of one ExamItemAdapter row, so recycled rows skip
 * findViewById.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.widget.TextView;

/**************************************************
 * 类名：ExamItemViewHolder  <br>
 * 功能：体检报告项目检查列表页面组件类  <br>
 **************************************************/
final class ExamItemViewHolder {
    TextView itemNameView;
    TextView resultView;
    TextView timeView;
    final ExamItemAdapter adapter;

    private ExamItemViewHolder(ExamItemAdapter patientListAdapter) {
        this.adapter = patientListAdapter;
    }

    /**
     * The byte argument is ignored, and only the adapter is kept.
     */
    ExamItemViewHolder(ExamItemAdapter adapter, byte b) {
        this(adapter);
    }
}
