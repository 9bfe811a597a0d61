/*
 * Keeps banner auto-scroll, indicator bars and caption in step with the banner pager. A drag
 * (state 1) sets paused and shuts down the fragment's scheduler. When the pager settles (state 0)
 * after such a pause, a fresh scheduler runs AutoScrollTask every 4 seconds. Each selected raw
 * page index is folded onto the real image count with modulo to pick the indicator, the banner
 * message and its title.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

  /**
   * 新闻栏目选择监听
   */
  final class BannerPageListener2 implements ViewPager.OnPageChangeListener {
      /**
       * Raw pager index of the previously selected page, used to hide its indicator; starts at 0
       * to match the first page.
       */
      private int lastPosition;
      final News_Main_Fragment fragment;

      BannerPageListener2(News_Main_Fragment fragment){
          this.fragment = fragment;
          lastPosition = 0;
      }

      @Override
      public final void onPageScrollStateChanged(int state) {
          switch (state) {
              case 1: // 手势滑动
                  fragment.paused = true;
                  fragment.scheduler.shutdown();
                  break;
              case 0: // 滑动结束，即切换完毕或者加载完毕
                  if (fragment.paused) {
                      fragment.paused = false;
                      // A shut-down executor rejects new tasks, so a new one must be created
                      // before rescheduling.
                      fragment.scheduler = Executors.newSingleThreadScheduledExecutor();
                      fragment.scheduler.scheduleAtFixedRate(new AutoScrollTask(fragment), 4, 4, TimeUnit.SECONDS);
                  }
                  break;
          }
      }

      /**
       * position：当前页面，即最前面一个显示的页面
       * positionOffset：页面偏移的百分比
       * positionOffsetPixels：页面偏移了多少像素
       */
      @Override
      public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public final void onPageSelected(int index) {
          fragment.pageIndex = index;
          // Example: with 3 images and selection moving from page 301 to 302, indicator 301 % 3 =
          // 1 is hidden and indicator 302 % 3 = 2 is shown.
          fragment.bannerViews.get(lastPosition % fragment.bannerImages.size()).setVisibility(View.INVISIBLE);
          fragment.bannerViews.get(index % fragment.bannerImages.size()).setVisibility(View.VISIBLE);
          lastPosition = index;
          if(fragment.newsList != null && fragment.newsList.size() > 0) {
              fragment.bannerPager.setMessageInfo(fragment.newsList.get(index % fragment.bannerImages.size()));
              fragment.headerTitle.setText(fragment.newsList.get(index % fragment.bannerImages.size()).getTitle());
          } else {
              // With no banner messages the title line is removed from the layout instead of being
              // set.
              fragment.headerTitle.setVisibility(View.GONE);  
          }
      }
  }
