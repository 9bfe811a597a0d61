/*
 * Timer tick for banner auto-scroll: it increments the fragment's pageIndex while holding a lock
 * on bannerPager, then posts an empty message so uiHandler moves the pager on the UI side.
 */
package com.pelletia.smarthome_doctor.news.fragment;

  /**
   * 自动滚动任务
   */
  final class AutoScrollTask implements Runnable {
      final News_Main_Fragment fragment;

      AutoScrollTask(News_Main_Fragment fragment) {
          this.fragment = fragment;
      }

      @Override
      public final void run() {
          synchronized (fragment.bannerPager) {
              fragment.pageIndex += 1;
              fragment.uiHandler.obtainMessage().sendToTarget();
          }
      }
  }
