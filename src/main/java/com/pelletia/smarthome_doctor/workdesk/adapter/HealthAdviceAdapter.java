/*
 * Binds a list of string maps to healthadvice_item rows: each row shows the 'healthAdvice' value
 * as its title, the 'time' value split by TimeUtil into date and time views, and the 'name' value
 * followed by 建议. Each row view is inflated once, and its four text views are cached in a
 * HealthAdviceViewHolder kept as the view's tag, so recycled rows skip the lookups.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * Title：健康状态列表页适配器
 * 
 */

public final class HealthAdviceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Map<String, String>> datas;

	/**
	 * The list is kept by reference, not copied; a null list makes the adapter report no rows.
	 */
	public HealthAdviceAdapter(List<Map<String,String>> objs, Context context) {
		this.datas = objs;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the item id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HealthAdviceViewHolder holder = null;
		if (convertView == null) {
			// Inflated with attachToRoot false so the parent only supplies layout parameters and
			// the list attaches the row itself.
			convertView = inflater.inflate(R.layout.healthadvice_item, parent,
					false);
			holder = new HealthAdviceViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.healthadvice_Item_Title);
			holder.timeView = (TextView) convertView.findViewById(R.id.healthadvice_Item_Time);
			holder.dateView = (TextView) convertView.findViewById(R.id.healthadvice_Item_Date);
			holder.nameView = (TextView) convertView.findViewById(R.id.healthadvice_Item_Name);
			convertView.setTag(holder);
		} else {
			holder = (HealthAdviceViewHolder) convertView.getTag();
		}
		Map<String, String> data = (Map<String, String>) datas.get(position);
		if(data.get("healthAdvice")!=null && !"".equals(data.get("healthAdvice"))){
			holder.titleView.setText(data.get("healthAdvice"));
		}
		if(data.get("time")!=null && !"".equals(data.get("time"))){
			// The first part of splitTime goes to the date view and the second to the time view.
			String[] timeArr = TimeUtil.splitDateTime(data.get("time"));
			holder.timeView.setText(timeArr[1]);
			holder.dateView.setText(timeArr[0]);
		}
		if(data.get("name")!=null && !"".equals(data.get("name"))){
			holder.nameView.setText(data.get("name")+"建议");
		}else{
			// Cleared when empty so a recycled row does not keep the previous item's name.
			holder.nameView.setText("");
		}
		return convertView;
	}
}
