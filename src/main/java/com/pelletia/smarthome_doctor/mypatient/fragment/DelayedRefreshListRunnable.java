/*
 * Wraps a call to MypatientListFragment.stopRefreshAndLoadMore for the given fragment so it can be
 * posted or scheduled as a Runnable.
 */
package com.pelletia.smarthome_doctor.mypatient.fragment;

/**
 * 通知更新列表的类
 */
final class DelayedRefreshListRunnable implements Runnable {

    final MypatientListFragment f;

    DelayedRefreshListRunnable(MypatientListFragment f) {
        this.f = f;
    }

    @Override
    public void run() {
        MypatientListFragment.stopRefreshAndLoadMore(f);
    }

}
