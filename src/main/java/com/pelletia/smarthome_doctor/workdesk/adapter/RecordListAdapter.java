/*
 * Lists recorded audio entries held as string maps, and shows a selection mark, a numbered title,
 * the size and the time for each. Rows reuse inflated views through a RecordViewHolder kept in
 * each view's tag, and the selection flag read here is the one RecordItemClickListener writes.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;

import java.util.List;
import java.util.Map;

/**
 * @Description 记录收听列表适配器
 */
public final class RecordListAdapter extends BaseAdapter {

	private List<Map<String, String>> dataList;
	private LayoutInflater inflater;
	private Context context;
	private String[] numerals;

	public RecordListAdapter(List<Map<String, String>> dataList, Context context) {
		super();
		this.dataList = dataList;
		this.context = context;
		inflater = LayoutInflater.from(context);

		// These ten numerals name only positions 0 to 9.
		this.numerals = new String[] { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RecordViewHolder viewHolder = null;

		// A row view is inflated and its five TextViews looked up only when no recycled view is
		// given; otherwise the holder saved in the tag is reused.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_record_item_layout, parent, false);
			viewHolder = new RecordViewHolder();
			viewHolder.selectMark = (TextView) view
					.findViewById(R.id.fragment_record_item_select_mark);
			viewHolder.titleText = (TextView) view.findViewById(R.id.fragment_record_item_title);
			viewHolder.remarkText = (TextView) view.findViewById(R.id.fragment_record_item_remark);
			viewHolder.sizeText = (TextView) view.findViewById(R.id.fragment_record_item_size);
			viewHolder.timeText = (TextView) view.findViewById(R.id.fragment_record_item_time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (RecordViewHolder) view.getTag();
		}

		// Every map must have an isSelected entry, and any value other than "00" shows the mark.
		Map<String, String> currentData = dataList.get(position);
		// "00" marks an unselected record
		if (currentData.get("isSelected").equals("00")) {
			viewHolder.selectMark.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.selectMark.setVisibility(View.VISIBLE);
		}
		// Position 0 gives 录音 followed by 一, while position 10 or later gets the bare 录音 with no
		// numeral.
		if(position<10){
			viewHolder.titleText.setText("录音"+this.numerals[position]);
		}else{
			viewHolder.titleText.setText("录音");
		}
		viewHolder.remarkText.setText("");
		// Size and time are set only when their value is not the empty string.
		if (!"".equals(currentData.get("size"))) {
			viewHolder.sizeText.setText(currentData.get("size"));
		}
		if (!"".equals(currentData.get("time"))) {
			viewHolder.timeText.setText(currentData.get("time"));
		}
		return view;
	}

}
