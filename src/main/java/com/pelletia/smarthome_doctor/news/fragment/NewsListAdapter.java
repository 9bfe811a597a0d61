/*
 * Binds news messages to list rows. A row layout is inflated only when no recycled view is given,
 * and its child views are cached in a holder stored as the view's tag. Each row shows a category
 * label chosen from the type code, the title, the keyword and a thumbnail loaded by URL.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.news.message.NewsMessage;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;

import java.util.List;

/**
 * 新闻列表适配器
 * 
 */
final class NewsListAdapter extends BaseListAdapter {

	final News1_Main_Fragment owner;

	private List<?> items;

	public NewsListAdapter(News1_Main_Fragment owner, List list, Context context) {
		super(list, context);
		this.owner = owner;
		this.inflater = LayoutInflater.from(context);
		this.items = list;
		this.context = context;
	}

	private LayoutInflater inflater;

	@Override
	public final int getCount() {

		return this.items.size();

	}

	@Override
	public final Object getItem(int arg0) {

		// The position itself is returned as the item, not the message, so callers that need the
		// message index the list directly.
		return arg0;

	}

	@Override
	public final long getItemId(int arg0) {

		return arg0;
	}

	@Override
	@SuppressLint({"NewApi", "SimpleDateFormat" })
	public final View getView(int pos, View view, ViewGroup parent) {
		
		ViewHolder holder = null;

		// A null view means there is no recycled row: a new row is inflated and its child lookups
		// are cached in the tag, so later reuse skips findViewById.
		if (view == null) {


			view = inflater.inflate(R.layout.news1_item, parent,
					false);
			holder = new ViewHolder(this);

			holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.categoryView = (TextView) view.findViewById(R.id.category);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.summaryView = (TextView) view.findViewById(R.id.summary);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();

		}
		if (items != null && items.size() > 0) {
			
			NewsMessage news = (NewsMessage) items.get(pos);
			// Types "00", "01" and "02" map to fixed category labels. Any other value, including
			// null, falls through to the last label.
			if ("00".equals(news.getType())) {
				holder.categoryView.setText("医疗新闻");
			} else if ("01".equals(news.getType())) {
				holder.categoryView.setText("医患关系");
			} else if ("02".equals(news.getType())) {
				holder.categoryView.setText("医疗政策");
			} else {
				holder.categoryView.setText("热点");
			}
			holder.titleView.setText(news.getTitle());
			// The date view shows the message's keyword, not a date.
			holder.dateView.setText(news.getKeyWord());

			String url = ((NewsMessage) items.get(pos)).getPhoto();
			Log.i(url, url);

			ImageLoaderHolder.imageLoader.displayImage(url,
					holder.thumbnail, ImageLoaderHolder.displayOptions);

		}

		return view;
	}

}
