/*
 * Binds a list of consultation records to list_item_consult rows, one row per record. getView
 * inflates a row only when there is none to recycle and caches its child views in an
 * AllConsultViewHolder stored as the view's tag. It then fills name, gender, age, question, badge,
 * time and avatar from the record at that position.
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
 * 全部在线的在线适配器
 */
public final class AllConsultAdapter extends BaseListAdapter
{
	private LayoutInflater inflater;
	private Context context;
	private List<AllconsultBo> consults;

	public AllConsultAdapter(List<AllconsultBo> consults, Context context)
	{
		super(consults, context);
		this.consults = consults;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount()
	{
		// A null list counts as empty; getItem and getView still index the list directly.
		return (consults != null ? consults.size() : 0);
	}

	@Override
	public final Object getItem(int position)
	{
		return consults.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		AllConsultViewHolder holder = null;
		
		// A recycled view already carries its holder as tag, so lookups by id happen once per
		// inflated row.
		if (view == null)
		{
			view = inflater.inflate(R.layout.list_item_consult, parent, false);

			holder = new AllConsultViewHolder(this);
			holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.phoneView = (TextView) view.findViewById(R.id.phone);
			holder.genderView = (TextView) view.findViewById(R.id.gender);
			holder.ageView = (TextView) view.findViewById(R.id.age);
			holder.timeView = (TextView) view.findViewById(R.id.time);
			holder.contentView = (TextView) view.findViewById(R.id.question);
			holder.badgeView = (ImageView) view.findViewById(R.id.icon_beiguan);
			view.setTag(holder);
		}
		else {
			holder = (AllConsultViewHolder) view.getTag();
		}

		AllconsultBo consult = consults.get(position);
		// Name falls back from the user name to the masked phone number, then to a run of
		// full-width spaces, so each branch overwrites what a recycled row showed.
		if (!consult.getShpUserName().equals(""))
		{
			holder.nameView.setText(consult.getShpUserName());
		}
		else if(!consult.getUserPhone().equals("")){
			holder.nameView.setText(PhoneUtil.maskPhoneNumber(consult.getUserPhone()));
		}else{
			holder.nameView.setText("　　　");
		}
		
		// "00" shows 男 and "01" shows 女; any other code clears the field.
		if (!"".equals(consult.getUserGender()) && "00".equals(consult.getUserGender()))
		{
			holder.genderView.setText("男");
		}else if (!"".equals(consult.getUserGender()) && "01".equals(consult.getUserGender()))
		{
			holder.genderView.setText("女");
		}else{
			holder.genderView.setText("");
		}
		
		if (!"".equals(consult.getUserAge()))
		{
			holder.ageView.setText(consult.getUserAge() + "岁");
		}else{
			holder.ageView.setText("");
		}
		
		if (!"".equals(consult.getContent()))
		{
			holder.contentView.setText(consult.getContent());
		}else{
			holder.contentView.setText("");
		}
		
		// The badge is shown only for user type "01" and hidden otherwise.
		if (!"".equals(consult.getUserType()) && "01".equals(consult.getUserType())) {
			holder.badgeView.setVisibility(View.VISIBLE);
		}else {
			holder.badgeView.setVisibility(View.GONE);
		}
		
		// When a time is present, the first part from TimeUtil.splitDateTime is shown, unless it
		// is exactly two spaces, in which case the second part is shown.
		if (!"".equals(consult.getTime()))
		{
			String time[] = TimeUtil.splitDateTime(consult.getTime());
			if ("  ".equals(time[0]))
    		{
    			 holder.timeView.setText(time[1]);
    		}else {
    			 holder.timeView.setText(time[0]);
             }
		}
		
		// 显示头像
		if(consult.getFilename() != null && !"".equals(consult.getFilename())) {
			// The avatar loads from the filename through the shared image loader; without one, the
			// default f0 drawable is set so a reused row does not keep the previous picture.
			ImageLoaderHolder.imageLoader.displayImage(consult.getFilename(),holder.avatar,ImageLoaderHolder.displayOptions);
		}else {
			holder.avatar.setImageResource(R.drawable.f0);  
		}
		
		
		return view;
	}

}
