// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (push service, not served by any
// registry here). startWork binds this device to the push service: it makes (once, then keeps) a channel id for
// the device and a user id for the app's api key, and reports the bind to the app's receivers with the
// broadcast below, as FrontiaPushMessageReceiver and the app's own receiver read it.
//
// The broadcasts of this stand-in, all limited to the app's package:
//   ACTION_RECEIVE  extras "method" = "method_bind", "error_msg" (int, 0 = bound), "content" (byte[] of the JSON
//                   {"response_params":{"appid":..,"channel_id":..,"user_id":..,"request_id":..}}).
//   ACTION_MESSAGE  extras "message_string" (the pass-through message), "extra_extra_custom_content" (optional):
//                   whoever delivers a push message (a test, the backend stand-in) sends this one.
//   ACTION_CLICK    extras "extra_extra_custom_content", "notification_title", "notification_content".
package com.baidu.android.pushservice;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushManager {
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    /** error_msg of a bind without an api key. */
    static final int ERROR_NO_API_KEY = 10001;

    private PushManager() {
    }

    /** Binds this device for the api key; the result reaches the receivers as an ACTION_RECEIVE broadcast. */
    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int error = 0;
        JSONObject params = new JSONObject();
        try {
            String requestId = Long.toString(System.nanoTime() & Long.MAX_VALUE);
            params.put("request_id", requestId);
            if (apiKey == null || apiKey.isEmpty()) {
                error = ERROR_NO_API_KEY;
            } else {
                String channelId = channelId(app);
                params.put("appid", digits(apiKey.hashCode(), 7));
                params.put("channel_id", channelId);
                params.put("user_id", digits((apiKey + "/" + channelId).hashCode(), 18));
            }
            byte[] content = new JSONObject().put("response_params", params).toString().getBytes();
            Intent intent = new Intent(ACTION_RECEIVE);
            intent.setPackage(app.getPackageName());
            intent.putExtra("method", "method_bind");
            intent.putExtra("error_msg", error);
            intent.putExtra("content", content);
            app.sendBroadcast(intent);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This device's channel id: made the first time, then kept in the app's private preferences. */
    private static synchronized String channelId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushservice_channel", Context.MODE_PRIVATE);
        String id = prefs.getString("channel_id", null);
        if (id == null) {
            id = digits(UUID.randomUUID().getMostSignificantBits(), 19);
            prefs.edit().putString("channel_id", id).apply();
        }
        return id;
    }

    /** A decimal id of the given length made from a seed. */
    private static String digits(long seed, int length) {
        StringBuilder b = new StringBuilder(Long.toString(Math.abs(seed % 1_000_000_000_000_000L)));
        while (b.length() < length) {
            b.append(b.length() % 10);
        }
        b.setCharAt(0, b.charAt(0) == '0' ? '1' : b.charAt(0));
        return b.substring(0, length);
    }
}
