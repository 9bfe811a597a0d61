/*
 * Fills event_history_item rows from a list of maps, reading the "day", "type", "name" and
 * "income" keys as strings. Rows are reused through RecordViewHolder tags. An empty string in any
 * field is replaced by a fixed placeholder text.
 */
package com.pelletia.smarthome_doctor.menudesk.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;

import java.util.List;
import java.util.Map;

/*
 * 记录列表适配器
 */
public final class RecordAdapter extends BaseListAdapter {
	// 日期、类型、名字、收入
	private String day, type, name, income;
	private List<Map<String, Object>> records;
	// 展开一个布局
	private LayoutInflater inflater;
	public RecordAdapter(List<Map<String, Object>> records, Context context) {
		super(records, context);
		this.records = records;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	/**
	 * Returns null for every position; only getView reads the record list.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder = null;
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the returned row itself.
			convertView = inflater.inflate(R.layout.event_history_item, parent,
					false);
			holder = new RecordViewHolder(this);
			// 日期
			holder.dayView = (TextView) convertView.findViewById(R.id.data);
			// 类型
			holder.typeView = (TextView) convertView.findViewById(R.id.type);
			// 名字
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			// 收入
			holder.incomeView = (TextView) convertView
					.findViewById(R.id.billing);
			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}
		// Each value is cast to String, so storing any other type under these keys throws
		// ClassCastException.
		Map<String, Object> record = records.get(position);
		//日期
		day = (String) record.get("day");
		//类型
		type = (String) record.get("type");
		//姓名
		name = (String) record.get("name");
		//收入
		income = (String) record.get("income");
		// 设置日期
		if ("".equals(day))
			holder.dayView.setText("无时间");
		else {
			// Each piece overwrites the previous text, so only the part after the last "-" is
			// shown. E.g. "a-b-07" shows "07日", and a value with no "-" is shown whole.
			for (String date : day.toString().split("-")) {
				holder.dayView.setText(date + '日');
			}
		}
		// 设置类型
		if ("".equals(type))
			holder.typeView.setText("无类型");
		else
			holder.typeView.setText(type);

		// 设置姓名
		if ("".equals(name))
			holder.nameView.setText("无姓名");
		else
			holder.nameView.setText(name);
		// 设置收入
		if ("".equals(income))
			holder.incomeView.setText("暂无");
		else
			holder.incomeView.setText(income);
		return convertView;
	}

}
