/*
 * Routes chat SDK events for ChatHelper. An ordinary incoming message goes to the notifier only
 * while ChatHelper tracks no activity. A command message is rebroadcast as an intent carrying its
 * action, and CmdToastReceiver shows that action as a toast; other event types are ignored.
 */
package com.pelletia.smarthome_doctor;

import android.content.Intent;

import com.pelletia.smarthome_doctor.chatlib.helper.BaseChatHelper;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;

final class ChatEventListener implements EMEventListener {

	final ChatHelper helper;

	ChatEventListener(ChatHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			// 获取到message
			EMMessage message = (EMMessage) event.getData();

			EMLog.d("DemoHXSDKHelper", "receive the event : " + event.getEvent() + ",id : " + message.getMsgId());

			// helper.activities is filled by ChatHelper.addActivity; while any activity is
			// registered, no system notification is raised for the message.
			if (helper.activities.size() <= 0) {
				BaseChatHelper.getInstance().getNotifier().onNewMessage(message);
			}
			break;
		case EventNewCMDMessage:
			EMMessage cmdMessage = (EMMessage) event.getData();
			EMLog.d("DemoHXSDKHelper", "receive the event : " + event.getEvent() + ",id : " + cmdMessage.getMsgId());
			EMLog.d("DemoHXSDKHelper", "收到透传消息");
			// 获取消息body
			CmdMessageBody cmdMsgBody = (CmdMessageBody) cmdMessage.getBody();
			final String action = cmdMsgBody.action;// 获取自定义action
			EMLog.d("DemoHXSDKHelper", String.format("透传消息：action:%s,message:%s", action, cmdMessage.toString()));

			// ChatHelper.onInit registered the one CmdToastReceiver that shows this broadcast.
			Intent broadcastIntent = new Intent("easemob.demo.cmd.toast");
			broadcastIntent.putExtra("cmd_value", action);

			// A null permission means receivers need no permission to get this broadcast.
			helper.appContext.sendBroadcast(broadcastIntent, null);

			break;
		default:
			break;
		}
	}

}
