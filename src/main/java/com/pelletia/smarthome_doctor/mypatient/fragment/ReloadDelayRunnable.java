/*
 * Runnable that, when run, calls MypatientAllFragment.stopRefresh on the fragment it was built
 * with.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

final class ReloadDelayRunnable implements Runnable{
	
	final MypatientAllFragment fragment;
	
	ReloadDelayRunnable(MypatientAllFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void run() {
		MypatientAllFragment.stopRefresh(fragment);
	}

}
