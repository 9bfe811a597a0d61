/*
 * Binds the fragment's news items to rows of the news list, reusing row views through a
 * ViewHolder2 kept in each row's tag. Each row shows the title, the keyword as summary, a date
 * that reads as today when it matches the current day, and a thumbnail loaded from the item's
 * photo URL. The category label is chosen by the fragment's newsType, not by the item.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.news.message.NewsMessage;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;

  /**
   * 列表适配器
   */
  final class NewsListAdapter2 extends BaseListAdapter {

      final News_Main_Fragment fragment;
      private LayoutInflater inflater;
      /**
       * The same list passed to the superclass; getCount and getView read it directly.
       */
      private List<?> items;

      public NewsListAdapter2(News_Main_Fragment fragment,List<?> arrayList, Context context) {
          super(arrayList, context);
          this.fragment = fragment;
          inflater = LayoutInflater.from(context);
          this.items = arrayList;
          this.context = context;
      }

      /*
       * (non-Javadoc)
       *
       * @see android.widget.Adapter#getCount()
       */
      @Override
      public final int getCount() {
          return items.size();
      }

      /**
       * 获得对象
       */
      @Override
      public final Object getItem(int position) {
          // Returns the position itself, not the NewsMessage; to get the message, index the list
          // with it.
          return position;
      }

      /**
       * 获得ID
       */
      @Override
      public final long getItemId(int id) {
          return id;
      }

      /**
       * 设置信息
       */
      @SuppressLint({ "NewApi", "SimpleDateFormat"})
      @Override
      public final View getView(int position, View convertView, ViewGroup parent) {
          ViewHolder2 holder;
          // A row is inflated only when no recycled view is given; recycled rows carry their
          // holder in the tag, so the findViewById lookups run once per row view.
          if (convertView == null) {
              convertView = inflater.inflate(R.layout.news_item, parent, false);
              holder = new ViewHolder2(this);
              holder.thumbView = (ImageView) convertView.findViewById(R.id.news_item_image);
              holder.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
              holder.categoryView = (TextView) convertView.findViewById(R.id.news_item_category);
              holder.summaryView = (TextView) convertView.findViewById(R.id.news_item_summary);
              holder.dateView = (TextView) convertView.findViewById(R.id.news_item_date);
              convertView.setTag(holder);
          } else {
              holder = (ViewHolder2)convertView.getTag();
          }
          if(items != null && items.size() > 0) {
              NewsMessage message = ((NewsMessage) items.get(position));
              // newsType codes "00", "01" and "02" pick a fixed category label; any other value
              // leaves the label as the layout or a reused row last set it.
              if ("00".equals(fragment.newsType)) {
                  holder.categoryView.setText("医疗新闻");
              } else if ("01".equals(fragment.newsType)) {
                  holder.categoryView.setText("医患关系");
              } else if ("02".equals(fragment.newsType)) {
                  holder.categoryView.setText("医疗政策");
              }
              holder.titleView.setText(message.getTitle());
              holder.summaryView.setText(message.getKeyWord());
              // The yyyy-MM-dd pattern must match the text kept in the message's source field.
              // Example: a source equal to the current day in that format shows 今天; any other
              // source string is shown as is.
              SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
              if(simpleDateFormat.format(new Date(System.currentTimeMillis())).equals(message.getSource())) {
                  holder.dateView.setText("今天");
              } else {
                  holder.dateView.setText(message.getSource());  
              }
              String url = ((NewsMessage) items.get(position)).getPhoto();
              // ImageLoaderHolder comes from BaseListAdapter and loads the photo URL into the row's
              // thumbnail.
              ImageLoaderHolder.imageLoader.displayImage(url, holder.thumbView, ImageLoaderHolder.displayOptions);
          } 
          return convertView;
      }
  }
