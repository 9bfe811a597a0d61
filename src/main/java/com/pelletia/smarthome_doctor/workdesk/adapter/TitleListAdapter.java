/*
 * Shows a list of titles taken from each map's "title" entry, and keeps a TitleViewHolder in every
 * row view's tag so that recycled views skip the lookup.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;

/**
 * @ClassName TitleListAdapter.java
 * @Description 历史记录－标记　列表适配器
 */
public final class TitleListAdapter extends BaseListAdapter {

	private List<Map<String, Object>> dataItems;
	private String currentTitle;
	private LayoutInflater inflater;

	public TitleListAdapter(List<Map<String, Object>> listItems, Context context) {
		super(listItems, context);
		dataItems = listItems;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes straight from the list given to the constructor, which is also handed to
		// BaseListAdapter.
		return dataItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so a row's map can't be fetched through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TitleViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.titlelist_listitem_layout, parent, false);
			viewHolder = new TitleViewHolder();
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.listitem_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TitleViewHolder) convertView.getTag();
		}
		Map<String, Object> item = dataItems.get(position);
		currentTitle = (String) item.get("title");
		// An empty title is shown as the placeholder 无内容 instead of blank text; currentTitle is
		// overwritten for every row drawn.
		if ("".equals(currentTitle)) {
			viewHolder.titleText.setText("无内容");
		} else {
			viewHolder.titleText.setText(currentTitle);
		}
		return convertView;
	}

}
