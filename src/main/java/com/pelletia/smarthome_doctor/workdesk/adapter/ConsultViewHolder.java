/*
 * Caches one consultation row's avatar, text fields, type icon and red dot so ConsultAdapter looks
 * them up once per inflated row through the view tag.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.util.CircleImageView;

/**
 * 问诊记录
 */
final class ConsultViewHolder {

	protected CircleImageView avatar;
	protected TextView nameView;
	protected TextView phoneView;
	protected TextView genderView;
	protected TextView ageView;
	protected TextView timeView;
	protected TextView contentView;
	protected ImageView typeIcon;
	protected ImageView redDot;
}
