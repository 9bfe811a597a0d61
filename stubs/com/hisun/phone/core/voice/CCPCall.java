// Stand-in for the VoIP SDK's com.hisun.phone.core.voice.CCPCall (a device/voice calling service, not served by
// any registry here): plain device stand-in. makeCall places a call from the doctor's VoIP account to a number
// and reports its states back on the main thread (proceeding, alerting, then answered once the other side
// picks up, or failed); releaseCall ends it (released); shutdown ends every call and the voice service.
package com.hisun.phone.core.voice;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class CCPCall {
    /** onMakeCallFailed reasons. */
    private static final int REASON_NO_ACCOUNT = 1;
    private static final int REASON_NO_NUMBER = 2;

    /** Ringing time before the other side answers, and time to reach the other side, in ms. */
    static final long ALERTING_AFTER = 1000;
    static final long ANSWERED_AFTER = 3000;

    /** The states of a call, as the voice service reports them. */
    public interface CallStateListener {
        void onCallProceeding(String callId);

        void onCallAlerting(String callId);

        void onCallAnswered(String callId);

        void onMakeCallFailed(String callId, int reason);

        void onCallReleased(String callId);
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final Map<String, CallStateListener> CALLS = new LinkedHashMap<>();
    private static Handler handler;

    private CCPCall() {
    }

    /** Calls number from the VoIP account voipAccount; returns the call's id. */
    public static synchronized String makeCall(String voipAccount, String number, final CallStateListener listener) {
        final String callId = "call-" + SEQUENCE.incrementAndGet();
        Handler h = handler();
        if (voipAccount == null || voipAccount.isEmpty() || number == null || number.isEmpty()) {
            final int reason = voipAccount == null || voipAccount.isEmpty() ? REASON_NO_ACCOUNT : REASON_NO_NUMBER;
            h.post(() -> listener.onMakeCallFailed(callId, reason));
            return callId;
        }
        CALLS.put(callId, listener);
        Log.d("CCPCall", voipAccount + " calls " + number + " (" + callId + ")");
        h.post(() -> {
            if (active(callId)) {
                listener.onCallProceeding(callId);
            }
        });
        h.postDelayed(() -> {
            if (active(callId)) {
                listener.onCallAlerting(callId);
            }
        }, ALERTING_AFTER);
        h.postDelayed(() -> {
            if (active(callId)) {
                listener.onCallAnswered(callId);
            }
        }, ANSWERED_AFTER);
        return callId;
    }

    /** Hangs the call up (or cancels it while it rings). */
    public static synchronized void releaseCall(String callId) {
        final CallStateListener listener = CALLS.remove(callId);
        if (listener != null) {
            handler().post(() -> listener.onCallReleased(callId));
        }
    }

    public static synchronized void shutdown() {
        for (String callId : CALLS.keySet().toArray(new String[0])) {
            releaseCall(callId);
        }
        Log.d("CCPCall", "voice service shut down");
    }

    private static synchronized boolean active(String callId) {
        return CALLS.containsKey(callId);
    }

    private static Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
