/*
 * Caches the hospital, first-time, name, sex and age TextViews of one ExamReportAdapter row; the
 * adapter fills them right after construction.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.widget.TextView;

/**************************************************
 * 类名：ExamReportViewHolder  <br>
 * 功能： 体检报告基本信息列表页面组件类  <br>
 **************************************************/
final class ExamReportViewHolder {
    TextView hospitalView;
    TextView firstTimeView;
    TextView nameView;
    TextView sexView;
    TextView ageView;

    final ExamReportAdapter adapter;

    private ExamReportViewHolder(ExamReportAdapter patientListAdapter) {
        this.adapter = patientListAdapter;
    }

    /**
     * The byte argument is unused; it only selects this constructor.
     */
    ExamReportViewHolder(ExamReportAdapter adapter, byte b) {
        this(adapter);
    }
}
