package com.pelletia.smarthome_doctor.mypatient.fragment;

/**
 * This wraps stopRefresh so it can be posted as a Runnable.
 */
final class ReloadRunnable implements Runnable{
	
	final MypatientAllFragment fragment;
	
	ReloadRunnable(MypatientAllFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void run() {
		MypatientAllFragment.stopRefresh(fragment);
	}

}
