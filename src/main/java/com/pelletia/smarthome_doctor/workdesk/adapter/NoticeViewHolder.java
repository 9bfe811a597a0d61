/*
 * Caches a notice row's comment, time and date views for reuse.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.TextView;

final class NoticeViewHolder {

	protected TextView commentView;
	protected TextView timeView;
	protected TextView dateView;
	
}
