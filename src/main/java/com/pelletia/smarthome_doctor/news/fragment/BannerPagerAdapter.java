/*
 * Supplies banner images to the pager. Three or more images become an effectively endless
 * sequence: the adapter reports Integer.MAX_VALUE pages and maps each position back to an image by
 * modulo. Image views are reused rather than created, and destroyItem does nothing, so moving a
 * view happens only in instantiateItem.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

final class BannerPagerAdapter extends PagerAdapter {

	final News1_Main_Fragment owner;

	BannerPagerAdapter(News1_Main_Fragment owner) {

		this.owner = owner;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
	}

	@Override
	public final void finishUpdate(View container) {
	}

	@Override
	public final int getCount() {
		// One or two images are shown as a plain finite set of pages, and no images gives zero
		// pages.
		if (owner.dotViews.size() == 1 || owner.dotViews.size() == 2) {
			return owner.dotViews.size();
		}
		if (owner.dotViews.size() > 2) {
			return Integer.MAX_VALUE;
		}
		return 0;
	}

	@Override
	public final Object instantiateItem(View container, int position) {

		// A single image has nothing to rotate to, so auto-scrolling is stopped.
		if (owner.dotViews.size() == 1) {
			owner.scheduler.shutdown();
		}

		if (owner.dotViews != null && owner.dotViews.size() > 0)
			position %= owner.dotViews.size();

		if (position < 0) {
			position = owner.dotViews.size() + position;
		}
		ImageView view = owner.dotViews.get(position);
		// 先从原父布局中移除，再加入ViewPager
		ViewParent vp = view.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}
		((ViewPager) container).addView(view);
		return view;

	}

	@Override
	public final boolean isViewFromObject(View container, Object object) {
		// Items are the image views themselves, so an identity comparison is enough.
		return container == object;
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
