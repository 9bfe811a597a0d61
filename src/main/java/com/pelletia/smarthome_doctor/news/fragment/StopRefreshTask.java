package com.pelletia.smarthome_doctor.news.fragment;

final class StopRefreshTask implements Runnable {
	final News1_Main_Fragment owner;

	StopRefreshTask(News1_Main_Fragment owner) {

		this.owner = owner;
	}

	@Override
	public final void run() {
		// This wraps stopRefresh so it can be posted as a Runnable.
		owner.stopRefresh();
	}

}
