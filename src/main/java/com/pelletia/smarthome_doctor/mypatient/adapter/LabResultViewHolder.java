/*
 * Caches the Chinese name, English name, value and range TextViews of one LabResultAdapter row;
 * the adapter sets them after construction.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.widget.TextView;

/**************************************************
 * 类名：LabResultViewHolder  <br>
 * 功能：实验结果基本信息列表页面组件类  <br>
 **************************************************/
final class LabResultViewHolder {
    TextView chineseNameView;
    TextView englishNameView;
    TextView valueView;
    TextView rangeView;
    final LabResultAdapter adapter;

    private LabResultViewHolder(LabResultAdapter patientListAdapter) {
        this.adapter = patientListAdapter;
    }

    /**
     * The byte argument is ignored; construction only records the adapter.
     */
    LabResultViewHolder(LabResultAdapter adapter, byte b) {
        this(adapter);
    }
}
