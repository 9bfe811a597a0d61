/*
 * Runnable wrapping one call to the WorkDeskListFragment's reloadList, so the reload can be handed
 * to anything that runs a Runnable.
 */
package com.pelletia.smarthome_doctor;

import com.pelletia.smarthome_doctor.workdesk.fragment.WorkDeskListFragment;

final class FragmentRefreshTask implements Runnable {

	final MainActivity activity;
	private final WorkDeskListFragment fragment;

	FragmentRefreshTask(MainActivity activity, WorkDeskListFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.reloadList();
	}

}
