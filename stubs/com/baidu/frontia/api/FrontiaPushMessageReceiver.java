// Stand-in for the Baidu push SDK's com.baidu.frontia.api.FrontiaPushMessageReceiver (push service, not served
// by any registry here): a receiver that turns the push service's broadcasts (see PushManager) into callbacks:
// a bind result into onBind, a pass-through message into onMessage, a notification click into
// onNotificationClicked.
package com.baidu.frontia.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;

/**
 * Dispatches push broadcasts by action: a message goes to onMessage and a click goes to
 * onNotificationClicked. A bind result is parsed from the JSON bytes of its content extra and goes
 * to onBind, with missing or unreadable fields passed as null. Any other action or receive method
 * calls nothing.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushManager.ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"),
                    intent.getStringExtra("extra_extra_custom_content"));
        } else if (PushManager.ACTION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("notification_title"),
                    intent.getStringExtra("notification_content"), intent.getStringExtra("extra_extra_custom_content"));
        } else if (PushManager.ACTION_RECEIVE.equals(action) && "method_bind".equals(intent.getStringExtra("method"))) {
            byte[] content = intent.getByteArrayExtra("content");
            JSONObject params = new JSONObject();
            try {
                if (content != null) {
                    params = new JSONObject(new String(content)).optJSONObject("response_params");
                }
            } catch (JSONException e) {
                Log.w("FrontiaPushMessageReceiver", "unreadable bind result", e);
            }
            if (params == null) {
                params = new JSONObject();
            }
            onBind(context, intent.getIntExtra("error_msg", 0), params.optString("appid", null),
                    params.optString("user_id", null), params.optString("channel_id", null),
                    params.optString("request_id", null));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);
}
