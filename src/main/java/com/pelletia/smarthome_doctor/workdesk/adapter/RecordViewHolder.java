package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.TextView;

/**
 * View holder for a record list item
 */
final class RecordViewHolder {
	/**
	 * Views of one record row, looked up once and kept as the row view's tag.
	 */
	TextView selectMark;
	TextView titleText;
	TextView remarkText;
	TextView sizeText;
	TextView timeText;
}
