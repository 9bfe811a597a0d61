/*
 * Runs on the looper thread the handler was created on whenever AutoScrollTask posts a message,
 * and moves the banner pager to the fragment's current pageIndex; the message content is ignored.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.os.Handler;
import android.os.Message;

  /**
   * PageSwitchHandler extends Handler 页面切换处理类
   */
  final class PageSwitchHandler extends Handler {
      final News_Main_Fragment fragment;

      PageSwitchHandler(News_Main_Fragment fragment) {
          this.fragment = fragment;
      }

      @Override
      public final void handleMessage(Message msg) {
          fragment.bannerPager.setCurrentItem(fragment.pageIndex);
      }

  }
