/*
 * Caches the six TextViews of one ServicePackageAdapter row: package name, start and end time,
 * item name, times and status. This lets reused rows skip findViewById.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.widget.TextView;

/**************************************************
 * 类名：ServicePackageViewHolder  <br>
 * 功能： 病人我的服务包订单页面组件类  <br>
 **************************************************/
final class ServicePackageViewHolder {
    TextView packageNameView;
    TextView startTimeView;
    TextView endTimeView;
    TextView itemNameView;
    TextView timesView;
    TextView validView;
    final ServicePackageAdapter adapter;

    private ServicePackageViewHolder(ServicePackageAdapter patientListAdapter) {
        this.adapter = patientListAdapter;
    }

    /**
     * The byte argument is ignored; only the adapter is recorded.
     */
    ServicePackageViewHolder(ServicePackageAdapter adapter, byte b) {
        this(adapter);
    }
}
