/*
 * Caches one list row's child views so a recycled row is rebound without repeated lookups; the
 * adapter reference is kept alongside.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	public ImageView thumbnail;// 缩略图

	public TextView titleView, categoryView, dateView, summaryView;// 标题，类别，日期，简介

	final NewsListAdapter adapter;

	ViewHolder(NewsListAdapter a) {
		adapter = a;
	}

}
