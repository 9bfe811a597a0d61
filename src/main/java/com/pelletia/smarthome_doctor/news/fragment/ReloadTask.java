/*
 * Runs a pull-to-refresh reload. It marks the owner as loaded so the fetch later stops the
 * refresh, hides every indicator bar, stops banner scrolling and starts a new fetch.
 */
package com.pelletia.smarthome_doctor.news.fragment;

import android.view.View;

final class ReloadTask implements Runnable {
	final News1_Main_Fragment owner;

	ReloadTask(News1_Main_Fragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.loaded = true;

		if (owner.views != null) {
			for (int i = 0; i < owner.views.size(); i++) {
				owner.views.get(i).setVisibility(View.GONE);
			}
		}

		owner.scheduler.shutdown();

		new NewsFetchTask(owner).execute();

	}

}
