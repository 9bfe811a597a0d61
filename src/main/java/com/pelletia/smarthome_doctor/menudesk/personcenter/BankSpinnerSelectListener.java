/*
 * Keeps activity.selectedIndex equal to the chosen spinner position and calls
 * refreshPreferentialScope on each pick. It reaches the activity through the BankListLoadTask that
 * created it.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner选项点击事件响应
 */
final class BankSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final BankListLoadTask bankListTask;

	BankSpinnerSelectListener(BankListLoadTask bankListTask) {
		this.bankListTask = bankListTask;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		bankListTask.activity.selectedIndex = position;
		bankListTask.activity.refreshPreferentialScope();
	}

	/**
	 * With nothing selected, selectedIndex keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
