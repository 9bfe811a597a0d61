/*
 * Holds the title, time, name and date text views of one health-advice row, stored as that row's
 * tag.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.TextView;

/**
 * Title：健康状态列表页面幕控件容器
 */
final class HealthAdviceViewHolder {
	TextView titleView;
	TextView timeView;
	TextView nameView;
	TextView dateView;
}
