/*
 * Holds a WorkDeskListFragment and, when run, calls its onLoad; posting it to a Handler runs
 * onLoad on that Handler's thread.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

/**
 * Same body as ListRefreshRunnable; both run onLoad.
 */
final class ListReloadRunnable implements Runnable {
    final WorkDeskListFragment fragment;

    ListReloadRunnable(WorkDeskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.onLoad();
    }
}
