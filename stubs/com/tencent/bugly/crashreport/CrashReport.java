// Stand-in for the Bugly SDK's com.tencent.bugly.crashreport.CrashReport (a crash reporting service, not served
// by any registry here): plain stand-in; crashes are not reported anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.d("CrashReport", "crash reporting not started (stand-in), app id " + appId);
    }
}
