/*
 * Caches the name, quantity and usage TextViews of one MedicineAdapter row, so a recycled row can
 * be rebound directly.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.widget.TextView;

/**************************************************
 * 类名：MedicineViewHolder  <br>
 * 功能：药方信息列表页面组件类  <br>
 **************************************************/
final class MedicineViewHolder {
    TextView nameView;
    TextView quantityView;
    TextView usageView;

    final MedicineAdapter adapter;

    private MedicineViewHolder(MedicineAdapter patientListAdapter) {
        this.adapter = patientListAdapter;
    }

    /**
     * The byte argument is ignored, and only the adapter is recorded.
     */
    MedicineViewHolder(MedicineAdapter adapter, byte b) {
        this(adapter);
    }
}
