/*
 * Broadcast receiver for three push-service actions. Message broadcasts carry a "code:body"
 * string, which is routed by login state, by code and by the class name of the top activity in the
 * foremost task. It may go to the message center screen, back to a chat screen, or to a
 * notification plus a broadcast to MainActivity. Bind results are parsed for the channel and user
 * ids, which InformationUploadTask sends to the server. For notification clicks, only the custom
 * JSON fields are logged.
 */
package com.pelletia.smarthome_doctor.baidupush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelletia.smarthome_doctor.util.AppConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息的广播接收器
 *
 */
public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * TAG
     */
    private static final String TAG = "smarthomeDoctor.baidu.push";

    /**
     * 接收消息类型
     */
    private static final String MESSAGE_ACTION = "com.baidu.android.pushservice.action.MESSAGE";

    /**
     * 接收sdk广播类型
     */
    private static final String RECEIVE_ACTION = "com.baidu.android.pushservice.action.RECEIVE";

    /**
     * 接收状态栏通知点击类型
     */
    private static final String CLICK_ACTION = "com.baidu.android.pushservice.action.notification.CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, ">>> Receive intent: \r\n" + intent);
        if (intent.getAction().equals(MESSAGE_ACTION)) {
            // 获取消息内容
            String message = intent.getExtras().getString(
                    "message_string");

            Log.i(TAG, "onMessage: " + message);

            // Every brace is removed, then the text is split at the first colon. For example,
            // "{03:see clinic}" gives code "03" and body "see clinic". Any later colons stay in body.
            if (message != null && message.length() > 0) {
                message = message.replace("{", "");
                message = message.replace("}", "");
                if (message.contains(":")) {
                    final String code = message.substring(0, message.indexOf(":"));
                    final String body = message.substring(message.indexOf(":") + 1);
                    // 取得当前前台的Activity
                    String str = null;
                    final ActivityManager am = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
                    // getRunningTasks(1) asks for the foremost task only. When the list is empty,
                    // str becomes "", none of the later class-name checks match, and the
                    // notification paths are taken.
                    final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                    str = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
                    Log.e("str", str + "******");
                    // When isLoggedIn is true, the code picks the in-app route. Otherwise one
                    // message notification is shown, carrying the foreground class name.
                    if (AppConfig.isLoggedIn) {
                        // Codes 01 to 05 go to the message center if it is on top. Otherwise a
                        // notification is shown and, when MainActivity is on top, it is sent
                        // messageflag "false". Every other code takes the chat and "true" branches
                        // below.
                        if (code.equals("01") || code.equals("02") || code.equals("03") || code.equals("04") || code.equals("05")) {
                            if (str.contains("PersonalCenter_message_center_Activity")) {
                                // The new intent reuses the push action and all original extras,
                                // adds the body as "neirong", and is started against the class
                                // name found on top.
                                final Intent centerIntent = new Intent(intent.getAction());
                                centerIntent.setClassName(context, str);
                                if (intent.getExtras() != null) {
                                    centerIntent.putExtras(intent.getExtras());
                                }
                                centerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                centerIntent.putExtra("neirong", body);
                                context.startActivity(centerIntent);
                            } else {
                                // The notification gets the whole stripped message with its code,
                                // not just body; for example "03:see clinic" rather than "see
                                // clinic".
                                PushNotifier.showDebugNotification(context, message);
                                // contains matches any class name that includes MainActivity, not
                                // one exact class.
                                if (str.contains("MainActivity")) {
                                    Log.e("MainActivity", "主页面");
                                    // 定义广播发送的intent
                                    final Intent messageintent = new Intent();
                                    final Bundle bundleall = new Bundle();
                                    // 放入要传的数据
                                    messageintent.setAction("com.pelletia.smarthome_doctor.MainActivity.MyReceiver");
                                    bundleall.putString("messageflag", "false");
                                    // 传入数据包
                                    messageintent.putExtras(bundleall);
                                    // 发送广播
                                    context.sendBroadcast(messageintent);
                                }
                            }
                        } else if (str.contains("WorkDesk_ChatRecordDetail_Activity")) {
                            // 前台聊天中，无通知
                            final Intent mintent = new Intent();
                            // For codes outside 01 to 05 while a chat detail screen is on top, no
                            // notification is shown. The same class is started again with
                            // REORDER_TO_FRONT, so an existing instance is brought forward instead
                            // of stacked.
                            mintent.setClassName(context, str);
                            mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(mintent);
                        } else {
                            PushNotifier.showDebugNotification(context, message);
                            if (str.contains("MainActivity")) {
                                // 定义广播发送的intent
                                final Intent messageintent = new Intent();
                                final Bundle bundleall = new Bundle();
                                // 放入要传的数据
                                messageintent.setAction("com.pelletia.smarthome_doctor.MainActivity.MyReceiver");
                                // messageflag is "true" here and "false" in the 01 to 05 branch,
                                // which lets MainActivity's receiver tell the two groups of codes
                                // apart.
                                bundleall.putString("messageflag", "true");
                                // 传入数据包
                                messageintent.putExtras(bundleall);
                                // 发送广播
                                context.sendBroadcast(messageintent);
                            }
                        }
                    } else {
                        PushNotifier.showMessageNotification(context, message, str);
                    }
                }
            }
        } else if (intent.getAction().equals(RECEIVE_ACTION)) {

            // 获取方法
            final String method = intent
                    .getStringExtra("method");
            // 方法返回错误码
            int errorCode = intent.getIntExtra("error_msg",
                    0);

            // content stays "" when the extra is missing; the byte array is decoded with the
            // platform default charset.
            String content = "";
            if (intent.getByteArrayExtra("content") != null) {
                content = new String(
                        intent.getByteArrayExtra("content"));
            }

            Log.d(TAG, "onMessage: method : " + method);
            // errorCode is only logged. A bind reply is parsed whatever its value, and content
            // without response_params ends in the caught JSONException.
            Log.d(TAG, "onMessage: result : " + errorCode);
            Log.d(TAG, "onMessage: content : " + content);

            // For example, content {"response_params":{"channel_id":"c1","user_id":"u1"}} uploads
            // ("u1", "c1", current app user id, "android"). A missing key throws JSONException,
            // which is logged, and nothing is sent.
            if ("method_bind".equals(method)) {
                try {
                    JSONObject jsonContent = new JSONObject(content);
                    JSONObject responseParams = jsonContent
                            .getJSONObject("response_params");
                    String channelId = responseParams.getString("channel_id");
                    String userId = responseParams.getString("user_id");
                    final String str = "BAIDU-channelId=" + channelId + "&userId=" + userId;


                    // currentUserInfo must already be set when a bind reply arrives, since
                    // getUserId is called on it directly.
                    String sessionInfo = AppConfig.currentUserInfo.getUserId();

                    new InformationUploadTask().execute(userId, channelId, sessionInfo, "android");
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException: ", e);
                }
            }
        } else if (intent.getAction().equals(CLICK_ACTION)) {
            Log.d(TAG, "intent=" + intent.toUri(0));
            try {
                String customContentString = intent
                        .getStringExtra("extra_extra_custom_content");
                Log.d(TAG, "custom content: " + customContentString);
                // The custom content is only logged. If any of taskId, silent or revoke is absent,
                // getString throws and the rest is skipped with an error log.
                if (customContentString != null) {
                    // Json内容解析事例
                    JSONObject customJson = new JSONObject(customContentString);

                    String taskId = customJson.getString("taskId");
                    String silent = customJson.getString("silent");
                    String revoke = customJson.getString("revoke");

                    Log.d(TAG, "taskId: " + taskId);
                    Log.d(TAG, "silent: " + silent);
                    Log.d(TAG, "revoke: " + revoke);
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException: " + e.getMessage());
            }

        }
    }

}
