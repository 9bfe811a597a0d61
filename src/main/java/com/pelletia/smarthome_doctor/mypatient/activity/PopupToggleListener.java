/*
 * Toggles a popup on each click: a popup that is showing is dismissed; otherwise it drops down
 * anchored below the activity's headerLayout.
 */
package com.pelletia.smarthome_doctor.mypatient.activity;

import android.view.View;
import android.widget.PopupWindow;

final class PopupToggleListener implements View.OnClickListener {

	private final PopupWindow popup;
	final MyPatientDetailActivity activity;
	
	PopupToggleListener(MyPatientDetailActivity activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public final void onClick(View view) {
		if(this.popup.isShowing()) {
			this.popup.dismiss();
		} else {
			this.popup.showAsDropDown(activity.headerLayout);
		}

	}
}
