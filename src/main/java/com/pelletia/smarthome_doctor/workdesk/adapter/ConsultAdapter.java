/*
 * Binds a list of consultation records to list rows. getView inflates a row only when no recycled
 * view is given, caches its child views in a ConsultViewHolder kept as the view tag, then fills
 * the row from the AllconsultBo at that position. Name, gender, age, content, type icon, time,
 * avatar and red dot are each set on every call, with an empty or hidden fallback, so a recycled
 * row never keeps the previous record's values.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;
import com.pelletia.smarthome_doctor.util.CircleImageView;
import com.pelletia.smarthome_doctor.util.PhoneUtil;
import com.pelletia.smarthome_doctor.util.TimeUtil;
import com.pelletia.smarthome_doctor.workdesk.po.AllconsultBo;

import java.util.List;

/**
 * 问诊记录
 */
public final class ConsultAdapter extends BaseListAdapter {

	private List<AllconsultBo> consults;
	private Context context;
	private LayoutInflater inflater;

	public ConsultAdapter(List<AllconsultBo> consults, Context context) {
		super(consults,context);
		this.consults = consults;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView have no such check and index the list
		// directly.
		return consults == null ? 0 : consults.size();
	}

	@Override
	public Object getItem(int position) {
		return consults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ConsultViewHolder holder;
		// No recycled row is available: inflate one without attaching it to the parent, look up
		// its child views once and store them in the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qh_view_consult_items, parent,
					false);
			holder = new ConsultViewHolder();
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.avatar);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.consult_name);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.consult_phone);
			holder.genderView = (TextView) convertView
					.findViewById(R.id.consult_gender);
			holder.ageView = (TextView) convertView
					.findViewById(R.id.consult_age);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.consult_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.consult_content);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.consult_type_icon);
			holder.redDot = (ImageView) convertView.findViewById(R.id.red_dot);
			convertView.setTag(holder);
		} else {
			holder = (ConsultViewHolder) convertView.getTag();
		}
		AllconsultBo bo = consults.get(position);
		// The name falls back in order: user name, then the phone number masked by PhoneUtil, then
		// a placeholder of three full-width spaces.
		if (!bo.getShpUserName().equals("")) {
			holder.nameView.setText(bo.getShpUserName());
		} else {
			if (!bo.getUserPhone().equals("")) {
				holder.nameView.setText(PhoneUtil.maskPhoneNumber(bo.getUserPhone()));
			}else{
				holder.nameView.setText("　　　");
			}
		}

		// Gender code "00" shows 男, "01" shows 女, and any other value clears the text.
		if (!"".equals(bo.getUserGender()) && "00".equals(bo.getUserGender())) {
			holder.genderView.setText("男");
		} else if (!"".equals(bo.getUserGender())
				&& "01".equals(bo.getUserGender())) {
			holder.genderView.setText("女");
		} else
			holder.genderView.setText("");

		if (!"".equals(bo.getUserAge())) {
			holder.ageView.setText(bo.getUserAge()+"岁");
		} else
			holder.ageView.setText("");

		if (!"".equals(bo.getContent())) {
			holder.contentView.setText(bo.getContent());
		}
		else
			holder.contentView.setText("");

		if (!"".equals(bo.getUserType())
				&& "01".equals(bo.getUserType())) {
			holder.typeIcon.setVisibility(View.VISIBLE);
		} else
		if (!"".equals(bo.getUserType())
				&& "00".equals(bo.getUserType())) {
			holder.typeIcon.setVisibility(View.GONE);
		} else
			holder.typeIcon.setVisibility(View.GONE);

		// When the first part returned by TimeUtil.splitDateTime is exactly two spaces, the second
		// part is shown instead; otherwise the first part is.
		if (!"".equals(bo.getTime())) {
			String[] split = TimeUtil.splitDateTime(bo.getTime());
			if ("  ".equals(split[0]))
				holder.timeView.setText(split[1]);
			else
				holder.timeView.setText(split[0]);
		} else
			holder.timeView.setText("");

		// A non-empty file name is handed to the shared ImageLoaderHolder; otherwise the default
		// portrait is set, so a recycled row drops the previous avatar.
		if (bo.getFilename() != null && !"".equals(bo.getFilename())) {
			ImageLoaderHolder.imageLoader.displayImage(bo.getFilename(),
					holder.avatar, ImageLoaderHolder.displayOptions);
		} else {
			holder.avatar.setImageResource(R.drawable.default_head_portrait_icon);
		}

		// 是否显示小红点
		if (!"".equals(bo.getIsRed()) && "1".equals(bo.getIsRed())) {
			holder.redDot.setVisibility(View.VISIBLE);
		} else
			holder.redDot.setVisibility(View.GONE);

		return convertView;
	}

}
