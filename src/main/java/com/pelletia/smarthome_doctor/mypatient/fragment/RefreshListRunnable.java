package com.pelletia.smarthome_doctor.mypatient.fragment;

/**
 * 通知更新页面列表的类
 */
final class RefreshListRunnable implements Runnable {

    final MypatientListFragment f;

    RefreshListRunnable(MypatientListFragment f) {
        this.f = f;
    }

    @Override
    public void run() {
        // Only stops the refresh and load-more indicators; whoever posts it chooses the thread and timing.
        MypatientListFragment.stopRefreshAndLoadMore(f);
    }
}
