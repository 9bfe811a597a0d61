/*
 * Binds record maps to rows of mypatient_case_item, showing the "ssmc", "YS" and "sssj" values as
 * title, subtitle and date. Inflated rows are reused through a ViewHolder stored as the row's tag,
 * and every row is disabled.
 */
package com.pelletia.smarthome_doctor.mypatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;

import java.util.List;
import java.util.Map;

public final class PatientRecordAdapter2 extends BaseListAdapter {

	private List<Map<String, Object>> items;
	private String title;
	private String subtitle;
	private String date;

	public PatientRecordAdapter2(List<Map<String, Object>> items, Context context) {
		super(items, context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Rows have no item object or id: getItem always gives null and getItemId always gives 0.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated with the base adapter's inflater and its three views are cached; a
		// recycled row gets them back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mypatient_case_item, parent, false);
			viewHolder = new ViewHolder(this);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.case_item_title_textview);
			viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.case_item_subtitle_textview);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.case_item_date_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> itemsmap = items.get(position);
		title = (String) itemsmap.get("ssmc");
		subtitle = (String) itemsmap.get("YS");
		date = (String) itemsmap.get("sssj");
		// "".endsWith(title) is true only for an empty title, so it acts like the equals checks
		// below. Null or empty values clear the view, so a reused row shows no stale text.
		if (title == null || "".endsWith(title)) {
			viewHolder.titleView.setText("");
		} else {
			viewHolder.titleView.setText(title);
		}
		if (subtitle == null || "".equals(subtitle)) {
			viewHolder.subtitleView.setText("");
		} else {
			viewHolder.subtitleView.setText(subtitle);
		}
		if (date == null || "".equals(date)) {
			viewHolder.dateView.setText("");
		} else {
			viewHolder.dateView.setText(date);
		}
		convertView.setEnabled(false);
		return convertView;
	}

}
