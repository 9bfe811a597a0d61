// Stand-in for the EaseMob chat SDK's com.easemob.util.EMLog (chat service, not served by any registry here):
// the SDK's log, written to the Android log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    private EMLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
