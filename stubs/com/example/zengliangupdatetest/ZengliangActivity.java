// Stand-in for the incremental-update SDK's com.example.zengliangupdatetest.ZengliangActivity (an update
// service, not served by any registry here): plain stand-in; checkOut() finds no update here.
package com.example.zengliangupdatetest;

import android.app.Activity;
import android.util.Log;

public class ZengliangActivity {
    private final Activity activity;

    public ZengliangActivity(Activity activity) {
        this.activity = activity;
    }

    /** Checks for an update of the app: there is none here. */
    public void checkOut() {
        Log.d("ZengliangActivity", "no update for " + activity.getPackageName());
    }
}
