/*
 * Decides whether an incoming message raises a notification. Silent messages and those from
 * disabled users or groups are dropped, and the rest notify only while the stored notification
 * switch is on.
 */
package com.pelletia.smarthome_doctor;

import com.pelletia.smarthome_doctor.chatlib.model.HXNotifier;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;

import java.util.List;

final class Notifier extends HXNotifier {

	final ChatHelper helper;

	Notifier(ChatHelper helper) {
		this.helper = helper;
	}

	@Override
	public final synchronized void onNewMessage(EMMessage message) {
        if (EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }
        String chatUsename = null;
        List<String> notNotifyIds = null;
        // 获取设置的不提示新消息的用户或者群组ids
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            chatUsename = message.getFrom();
            notNotifyIds = ((DemoHXSDKModel) helper.hxModel).getDisabledUsers();
        } else {
            chatUsename = message.getTo();
            notNotifyIds = ((DemoHXSDKModel) helper.hxModel).getDisabledGroups();
        }

        if (notNotifyIds == null || !notNotifyIds.contains(chatUsename)) {
        	if (MyApplication.getInstance().getPrefs("switch_button_status").getSwitchInformation()) {//通知栏开关
                // 判断app是否在后台
                if (!EasyUtils.isAppRunningForeground(appContext)) {
                    EMLog.d("DemoHXSDKHelper", "app is running in backgroud");
                    // The second argument says whether the app is in the foreground; tone and
                    // vibration follow in both cases.
                    sendNotification(message, false);
                } else {
                    sendNotification(message, true);
                }
                vibrateAndPlayTone(message);
			}
			
        }
    }

}
