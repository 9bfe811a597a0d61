/*
 * Receives callbacks from the Frontia push SDK. onBind sends the channel and push user ids to the
 * server through InformationUploadTask. The tag and notification callbacks log and append to
 * PushNotifier.lastMessage. onMessage splits pass-through messages into code and body. When logged
 * in, codes 00, 01, 02, 04, 06, 07 and 08 go to handleWorkDeskMessage and code 05 to
 * handleQuestionMessage; when logged out, one login-reminder notification is posted. Both handlers
 * use listeners kept in static lists, and notifications obey the three preference switches read by
 * isSwitchEnabled.
 */
package com.pelletia.smarthome_doctor.baidupush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.pelletia.smarthome_doctor.MainActivity;
import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.workdesk.activity.WorkDesk_QuestionDetail_Activity;
import com.pelletia.smarthome_doctor.workdesk.po.QuestionMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收透传消息和通知消息
 *
 */
public class PushMessageReceiverNEW extends FrontiaPushMessageReceiver {
    public static final String TAG = PushMessageReceiverNEW.class.getSimpleName();

    /**
     * Reassigned to the MyApplication instance on each isSwitchEnabled call.
     */
    public MyApplication application;


    // 新消息的监听器
    public static ArrayList<onQuestionMessageListener> questionListeners = new ArrayList<onQuestionMessageListener>();

    /**
     * The listener lists are static, so they outlive any one receiver instance and are shared by
     * all of them; the handlers below only read them.
     */
    public static ArrayList<onWorkDeskMessageListener> workDeskListeners = new ArrayList<onWorkDeskMessageListener>();

    public static ArrayList<onKindlyMessageListener> kindlyListeners = new ArrayList<onKindlyMessageListener>();

    /**
     * Question listeners get the parsed QuestionMessage object; work-desk listeners get the raw
     * code and body strings.
     */
    public interface onQuestionMessageListener {
        void onNewMessage(QuestionMessage questionMessage);
    }

    public interface onWorkDeskMessageListener {
        void onNewMessage(String code, String message);
    }

    public interface onKindlyMessageListener {
        void onNewMessage(String type);
    }

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.e("+++++++++++百度推送++++++++++++++++", responseString);

        // currentUserInfo must be non-null here. The upload starts whatever errorCode says, so a
        // failed bind still sends its ids.
        String sessionInfo = AppConfig.currentUserInfo.getUserId();

        new InformationUploadTask().execute(userId, channelId, sessionInfo, "android");

    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;

    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        appendLog(responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        appendLog(responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);

        appendLog(responseString);
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.e(PushMessageReceiverNEW.TAG, messageString);
        // The same brace stripping and first-colon split as PushMessageReceiver. Because every
        // brace is removed, only a flat JSON object survives the re-wrapping for code 05. For
        // example, "{05:"question":"cough"}" becomes body "\"question\":\"cough\"", which is parsed
        // as {"question":"cough"}.
        if (message != null && message.length() > 0) {
            message = message.replace("{", "");
            message = message.replace("}", "");
            // Without a colon the message is not routed at all; the custom content below is still
            // parsed and the log still appended.
            if (message.contains(":")) {
                final String code = message.substring(0, message.indexOf(":"));
                final String body = message.substring(message.indexOf(":") + 1);

                // 取得当前前台的Activity
                String str = null;
                final ActivityManager am = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
                final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                str = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
                Log.e("str", str + "******");

                if (AppConfig.isLoggedIn) {
                    // While logged in, code 03 and any unlisted code such as 09 get no handling.
                    // The logged-out branch posts its reminder for any code when notifications are
                    // on.
                    if (code.equals("00") || code.equals("01") || code.equals("02")
                            || code.equals("04") || code.equals("06")
                            || code.equals("07") || code.equals("08")) {
                        handleWorkDeskMessage(code, body);
                    } else if (code.equals("05")) {
                        handleQuestionMessage("{" + body + "}");
                    }
                } else if (isSwitchEnabled(0)) {
                    MyApplication application = MyApplication.getInstance();
                    int icon = R.drawable.ic_launcher;
                    CharSequence tickerText = "您有待处理的消息，请登录查看!";
                    long when = System.currentTimeMillis();
                    Notification notification = new Notification(icon, tickerText, when);

                    // FLAG_AUTO_CANCEL removes the notification from the bar once it is tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    PushMessageReceiver pushmess = new PushMessageReceiver();
                    if (isSwitchEnabled(1)) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if (isSwitchEnabled(2)) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                    notification.contentView = null;
                    // 点击通知后转到登录页面
                    Intent intent = new Intent(application,
                            PersonalCenter_Logining_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Request code 2 with FLAG_IMMUTABLE only; tapping opens the login screen, and
                    // CLEAR_TOP removes activities above an existing instance of it.
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            application, 2, intent, PendingIntent.FLAG_IMMUTABLE);
                    String consultationText = "您有待处理的消息，请登录查看!";
                    // The return value of setLatestEventInfo is kept, so whatever notification
                    // object it hands back is the one posted.
                    notification = PushNotifier.setLatestEventInfo(notification,
                            MyApplication.getInstance(), "妥妥医-医生端",
                            consultationText, contentIntent);
                    application.getNotificationManager().notify(2,
                            notification);

                }
            }
        }
        // 解析自定义内容中的mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    String mykey = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        appendLog(messageString);
    }

    /**
     * Listeners and the status bar are alternatives here: with one or more question listeners no
     * notification is shown, even when the switch is on.
     */
    private void handleQuestionMessage(String message) {
        // 解析消息体
        QuestionMessage qm = MyApplication.getInstance().getGson().fromJson(message, QuestionMessage.class);
        // 处理消息
        if (questionListeners.size() > 0) {
            // 如果已存在某个监听器通知监听器
            for (int i = 0; i < questionListeners.size(); i++) {
                // Each listener is called in list order with the same QuestionMessage instance.
                questionListeners.get(i).onNewMessage(qm);
            }
        } else if (isSwitchEnabled(0)) {
            // 如果没有需要通知的监听器，状态栏显示
            MyApplication application = MyApplication.getInstance();
            int icon = R.drawable.ic_launcher;
            CharSequence tickerText = "全科咨询:" + qm.getQuestion();
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, tickerText, when);

            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // Sound and vibration are OR-ed into defaults only when their own switches are on; the
            // notification switch must already be on to get here.
            if (isSwitchEnabled(1)) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (isSwitchEnabled(2)) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            notification.contentView = null;
            Intent intent = new Intent(application,
                    WorkDesk_QuestionDetail_Activity.class);
            // 跳转到问题详情页面
            intent.putExtra("consultId", qm.getID());
            intent.putExtra("entry_mode", "02");
            intent.putExtra("ShpUserId", "");
            intent.putExtra("ShpUserName", qm.getName());
            intent.putExtra("ShpUserPhone", "");
            intent.putExtra("ShpUserphoto", "");
            intent.putExtra("ShpUserAge", "");
            intent.putExtra("ShpUserGender", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Log.e("页面baidu推送页面", "3333333");
            // With FLAG_UPDATE_CURRENT and request code 0, a newer question overwrites the extras
            // of the pending intent. Notify id 1 replaces the earlier notification, so only the
            // latest question is reachable from the bar.
            PendingIntent contentIntent = PendingIntent.getActivity(application,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification = PushNotifier.setLatestEventInfo(notification, MyApplication.getInstance(),
                    "妥妥医-医生端", tickerText, contentIntent);
            application.getNotificationManager().notify(1, notification);

            // currentAccount is set to the question id only when a notification is posted, not
            // when listeners take the message.
            AppConfig.currentAccount = qm.getID();
        }
    }

    /**
     * Unlike questions, work-desk messages go to every listener and then also to the status bar
     * when the notification switch is on.
     */
    private void handleWorkDeskMessage(String messageType, String message) {
        if (workDeskListeners.size() > 0) {
            for (int i = 0; i < workDeskListeners.size(); i++) {
                workDeskListeners.get(i).onNewMessage(messageType, message);
            }
        }

        if (isSwitchEnabled(0)) {
            MyApplication application = MyApplication.getInstance();
            int icon = R.drawable.ic_launcher;
            // The body is used both as ticker and as content text, without the code; for example
            // "02:see clinic" shows "see clinic".
            CharSequence tickerText = message;
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, tickerText, when);

            notification.flags = Notification.FLAG_AUTO_CANCEL;

            if (isSwitchEnabled(1)) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (isSwitchEnabled(2)) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            notification.contentView = null;

            // Tapping brings up MainActivity with cometype 1; CLEAR_TOP plus SINGLE_TOP reuse an
            // existing top instance instead of creating a new one.
            Intent intent = new Intent(application, MainActivity.class);
            intent.putExtra("cometype", 1);
            intent.putExtra("test_str", "test_str");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 200 and notify id 0 keep this notification apart from the question (1)
            // and login-reminder (2) ones, so each kind replaces only its own previous entry.
            PendingIntent contentIntent = PendingIntent.getActivity(application,
                    200, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification = PushNotifier.setLatestEventInfo(notification, MyApplication.getInstance(),
                    "妥妥医-医生端", message, contentIntent);
            application.getNotificationManager().notify(0, notification);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(PushMessageReceiverNEW.TAG, notifyString);

        // 解析自定义内容中的mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        appendLog(notifyString);
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(PushMessageReceiverNEW.TAG, notifyString);

        // 解析自定义内容中的mykey
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        appendLog(notifyString);
    }

    /**
     * Builds a running history in PushNotifier.lastMessage. Once the history is non-empty, a
     * newline is added before each entry, then an HH-mm-ss timestamp; for example "14-05-09:
     * onListTags errorCode=0 tags=[a]".
     */
    private static void appendLog(String text) {

        Log.d(PushMessageReceiverNEW.TAG, "updateContent");
        String logText = "" + PushNotifier.lastMessage;

        if (!logText.equals("")) {
            logText += "\n";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        logText += sdf.format(new Date()) + ": ";
        logText += text;

        PushNotifier.lastMessage = logText;
    }


    // 0: 通知开关, 1: 声音开关, 2: 震动开关
    private boolean isSwitchEnabled(int status) {
        // Any status other than 0, 1 or 2 returns true without reading preferences. The three
        // switches all come from the "switch_button_status" preference set.
        boolean switchStatus = true;
        application = MyApplication.getInstance();
        if (status == 0) {
            switchStatus = application.getPrefs("switch_button_status")
                    .getSwitchInformation();
        } else if (status == 1) {
            switchStatus = application.getPrefs("switch_button_status")
                    .getSwitchSound();
        } else if (status == 2) {
            switchStatus = application.getPrefs("switch_button_status")
                    .getSwitchVibrate();
        }
        return switchStatus;
    }
}
