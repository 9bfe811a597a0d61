/*
 * Binds notice messages, each a map of string fields, to list rows. getView reuses a recycled
 * row's NoticeViewHolder from the view tag or inflates a new row, then fills the comment from
 * "comment" and the date and time from the two parts TimeUtil.splitDateTime returns for
 * "sendTime".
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

public final class NoticeAdapter extends BaseAdapter {

	private List<Map<String, String>> messages;
	private Context context;
	private LayoutInflater inflater;

	public NoticeAdapter(List<Map<String, String>> messages, Context context) {
		this.messages = messages;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NoticeViewHolder holder;
		// No recycled row: inflate one without attaching it to the parent and store its looked-up
		// views as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qh_view_notice_items, parent, false);
			holder = new NoticeViewHolder();
			holder.commentView = (TextView) convertView
					.findViewById(R.id.notice_comment);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.notice_date);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.notice_time);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}
		Map<String, String> msg = messages.get(position);
		// A null or empty value leaves the TextView unchanged, so a reused row keeps the text it
		// showed before.
		if (msg.get("comment") != null && !"".equals(msg.get("comment"))) {
			holder.commentView.setText(msg.get("comment"));
		}
		if (msg.get("sendTime") != null && !"".equals(msg.get("sendTime"))) {
			// split[0] goes to the date view and split[1] to the time view.
			String[] split = TimeUtil.splitDateTime(msg.get("sendTime"));
			holder.dateView.setText(split[0]);
			holder.timeView.setText(split[1]);
		}
		
		return convertView;
	}

}
