// Stand-in for the VoIP SDK's com.hisun.phone.core.voice.CCPCall (a device/voice calling service, not served by
// any registry here): plain stand-in; the app only shuts the voice service down on logout and exit.
package com.hisun.phone.core.voice;

import android.util.Log;

public class CCPCall {
    private CCPCall() {
    }

    public static void shutdown() {
        Log.d("CCPCall", "voice service shut down");
    }
}
