package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.TextView;

/**
 * View holder for a title list item
 */
final class TitleViewHolder {
	/**
	 * Title view of one row, stored as the row's tag so recycled rows skip the lookup.
	 */
	TextView titleText;
}
