/*
 * Advances the owner's banner index on a scheduler thread, then posts a message so the page change
 * runs on the handler's thread.
 */
package com.pelletia.smarthome_doctor.news.fragment;

final class BannerAutoScrollTask implements Runnable {
	final News1_Main_Fragment owner;

	BannerAutoScrollTask(News1_Main_Fragment owner) {

		this.owner = owner;
	}

	@Override
	public final void run() {
		synchronized (owner.viewPager) {
			owner.currentIndex++;
			owner.newsHandler.obtainMessage().sendToTarget();
		}
	}
}
