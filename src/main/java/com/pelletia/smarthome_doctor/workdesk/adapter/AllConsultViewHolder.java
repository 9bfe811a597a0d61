/*
 * Caches one consultation row's child views, filled by AllConsultAdapter.getView and kept as the
 * row view's tag so recycled rows skip findViewById.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.util.CircleImageView;

/**
 * 全部在线的在线视图管理对象
 */
final class AllConsultViewHolder
{
	CircleImageView avatar;
	ImageView badgeView;
	TextView nameView;
	TextView phoneView;
	TextView ageView;
	TextView genderView;
	TextView timeView;
	TextView contentView;
	final AllConsultAdapter adapter;

	AllConsultViewHolder(AllConsultAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}
}
