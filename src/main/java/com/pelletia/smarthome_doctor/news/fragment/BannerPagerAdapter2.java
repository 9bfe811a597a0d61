/*
 * Supplies the banner pager from the fragment's bannerImages list, reusing the same ImageView
 * objects for every page. getCount turns three or more images into Integer.MAX_VALUE pages so the
 * pager can keep scrolling, and instantiateItem maps any page position back to an image by modulo.
 * destroyItem removes nothing, so an image stays attached until instantiateItem detaches it for
 * reuse.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

  /**
   * Banner适配器
   */
  final class BannerPagerAdapter2 extends PagerAdapter {

      final News_Main_Fragment fragment;

      BannerPagerAdapter2(News_Main_Fragment fragment){
          this.fragment = fragment;
      }

      /**
       * Banner源分两种情况:<br />
       * 1.Banner源数量为1或2的时候,返回1或2本身<br />
       * 2.Banner源数量大于2的时候,返回Integer.MAX_VALUE无限循环大图,这是实现无限轮播的关键
       */
      @Override
      public final int getCount() {
          // Example: 0 images give 0 pages, 2 give 2, and 5 give Integer.MAX_VALUE.
          return fragment.bannerImages.size() == 1 || fragment.bannerImages.size() == 2 ? fragment.bannerImages.size() : 
              (fragment.bannerImages.size() > 2 ? Integer.MAX_VALUE : 0);
      }

      @Override
      public final boolean isViewFromObject(View view, Object object) {
          return view == object;
      }

      /**
       * 初始化某个item,该方法返回一个对象，代表了PagerAdapter选用哪个对象作为View。
       */
      @Override
      public final Object instantiateItem(View view, int position) {
          if (fragment.bannerImages.size() == 1) {
              // With a single image there is nothing to rotate to, so the auto-scroll scheduler is
              // shut down.
              fragment.scheduler.shutdown();
          }
          if (fragment.bannerImages != null && fragment.bannerImages.size() > 0) {
              position %= fragment.bannerImages.size();
          }
          // Covers a negative position, where Java's % keeps the sign of the left operand;
          // example: -1 with 3 images gives 3 + (-1) = 2.
          if (position < 0) {
              position = fragment.bannerImages.size() + position;
          }
          ImageView imageView = fragment.bannerImages.get(position);
          ViewParent parent = imageView.getParent();
          // An ImageView can have only one parent, so it is detached from wherever it was last
          // shown before being added to this pager.
          if (parent != null) { 
              ViewGroup viewGroup = (ViewGroup) parent;
              viewGroup.removeView(imageView);
          }
          ((ViewPager) view).addView(imageView);
          return imageView;
      }

      @Override
      public final void destroyItem(View container, int position, Object object) {
      }

      @Override
      public final void finishUpdate(View container) {
      }

      @Override
      public final void restoreState(Parcelable state, ClassLoader loader) {
      }

      @Override
      public final Parcelable saveState() {
          return null;
      }

      @Override
      public final void startUpdate(View container) {
      }
  }
