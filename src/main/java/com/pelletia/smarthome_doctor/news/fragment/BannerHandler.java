/*
 * Moves the owner's pager to the current banner index whenever any message arrives; the message's
 * contents are ignored.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.os.Handler;
import android.os.Message;

final class BannerHandler extends Handler {
	final News1_Main_Fragment owner;

	BannerHandler(News1_Main_Fragment owner) {

		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.viewPager.setCurrentItem(owner.currentIndex);
	}

}
