/*
 * Calls the held WorkDeskListFragment's onLoad on whatever thread runs it, so posting it to a
 * Handler delays that call.
 */
package com.pelletia.smarthome_doctor.workdesk.fragment;

/**
 * Deferred call to fragment.onLoad for a pull-to-refresh.
 */
final class ListRefreshRunnable implements Runnable {
    final WorkDeskListFragment fragment;

    ListRefreshRunnable(WorkDeskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.onLoad();
    }
}
