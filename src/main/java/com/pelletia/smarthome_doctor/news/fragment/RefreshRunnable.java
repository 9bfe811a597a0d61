package com.pelletia.smarthome_doctor.news.fragment;

  /**
   * 刷新任务
   */
  final class RefreshRunnable implements Runnable {
      final News_Main_Fragment fragment;

      RefreshRunnable(News_Main_Fragment fragment) {
          this.fragment = fragment;
      }

      @Override
      public final void run() {
          // Hands off to stopRefresh and keeps no state of its own.
          News_Main_Fragment.stopRefresh(fragment);
      }
  }
