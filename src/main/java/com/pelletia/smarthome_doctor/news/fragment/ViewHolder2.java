/*
 * Per-row cache of a news row's thumbnail, title, category, summary and date views, filled once by
 * NewsListAdapter2.getView and kept in the row's tag so recycled rows skip the view lookups.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.widget.ImageView;
import android.widget.TextView;

  /**
   * ViewHolder
   */
  final class ViewHolder2 {
      ViewHolder2(NewsListAdapter2 adapter){
          this.adapter = adapter;
      }

      final NewsListAdapter2 adapter;
      public ImageView thumbView;
      public TextView titleView;
      public TextView categoryView;
      public TextView summaryView;
      public TextView dateView;
  }
