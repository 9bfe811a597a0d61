/*
 * Restarts the news load for pull-to-refresh. It hides every banner indicator, shuts down the
 * auto-scroll scheduler, and runs a new NewsLoadTask for the fragment's newsType, which rebuilds
 * the banner and clears reloading when it finishes.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.view.View;

  /**
   * 新闻数据重新加载
   */
  final class ReloadRunnable implements Runnable {
      final News_Main_Fragment fragment;

      ReloadRunnable(News_Main_Fragment fragment) {
          this.fragment = fragment;
      }

      @Override
      public final void run() {
          // reloading makes NewsLoadTask.onPostExecute stop the pull-refresh header and then clear
          // the flag.
          fragment.reloading = true;
          // bannerViews is null until a load has assigned it, so the check avoids touching it on
          // an early refresh.
          if (fragment.bannerViews != null) {
              for (int i = 0; i < fragment.bannerViews.size(); i++) {
                  fragment.bannerViews.get(i).setVisibility(View.GONE);
              }
          }
          fragment.scheduler.shutdown();
          new NewsLoadTask(fragment).execute(fragment.newsType);
      }
  }
