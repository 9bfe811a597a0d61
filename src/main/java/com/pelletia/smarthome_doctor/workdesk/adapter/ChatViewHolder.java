/*
 * Holds one chat row's status and play icons plus its duration, date and title views; enabled
 * starts true.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatViewHolder {
	public boolean enabled = true;
	public ImageView statusIcon;
	public ImageView playIcon;
	public TextView durationView;
	public TextView dateView;
	public TextView titleView;
}
