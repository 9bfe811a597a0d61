/*
 * Reacts to banner page changes. While the user drags, it stops the auto-scroll scheduler, and
 * when the pager settles it starts a fresh one. On each selection it moves the visible indicator
 * bar and the header title to the new page, wrapping the position by the banner count.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

final class BannerPageListener implements ViewPager.OnPageChangeListener {
	final News1_Main_Fragment owner;

	private int currentPosition;

	BannerPageListener(News1_Main_Fragment owner) {

		this.owner = owner;
		currentPosition = 0;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		switch (state) {
		// State 0 is idle. A new executor is built because a shut-down executor rejects new tasks,
		// so the old one cannot be rescheduled.
		case 0:

			if (owner.refreshing) {
				owner.refreshing = false;
				owner.scheduler = Executors.newSingleThreadScheduledExecutor();
				// 每隔四秒执行
				owner.scheduler.scheduleAtFixedRate(new BannerAutoScrollTask(owner),
						4, 4, TimeUnit.SECONDS);
			}
			break;
		// State 1 is dragging. The flag records that the scheduler was stopped, so the next idle
		// state restarts it only once.
		case 1:
			owner.refreshing = true;
			owner.scheduler.shutdown();
			break;
		case 2:
			break;
		}

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int pos) {
		owner.currentIndex = pos;

		// Positions can be far larger than the image count, so each is reduced modulo it. For
		// example, position 401 with 4 banners hides or shows indicator 1.
		owner.views.get(currentPosition % owner.dotViews.size())
				.setVisibility(View.INVISIBLE);
		owner.views.get(pos % owner.dotViews.size()).setVisibility(
				View.VISIBLE);
		currentPosition = pos;

		if (owner.cachedList != null && owner.cachedList.size() > 0) {
			owner.viewPager.setMessageInfo(owner.cachedList.get(pos
					% owner.dotViews.size()));
			owner.headerTitle.setText(owner.cachedList.get(
					pos % owner.dotViews.size()).getTitle());

		} else {
			owner.headerTitle.setVisibility(View.GONE);
		}

	}

}
