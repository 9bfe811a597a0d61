/*
 * Supplies the text and tap target of chat notifications for ChatHelper's notifier. The text is
 * built from the sender's "fromname" attribute plus a tag for the message type. Tapping opens the
 * chat screen with the patient's details when the user is logged in, or the login screen
 * otherwise.
 */
package com.pelletia.smarthome_doctor;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.pelletia.smarthome_doctor.chat.activity.ChatActivity;
import com.pelletia.smarthome_doctor.chatlib.model.HXNotifier.HXNotificationInfoProvider;
import com.pelletia.smarthome_doctor.menudesk.personcenter.PersonalCenter_Logining_Activity;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.io.File;

final class NotificationInfoProvider implements HXNotificationInfoProvider {

	final ChatHelper helper;

	NotificationInfoProvider(ChatHelper helper) {
		this.helper = helper;
	}

	@Override
	public final String getDisplayedText(EMMessage message) {
		// Gets its prefix only after "fromname" is read, so a missing attribute returns an empty
		// string. Example: the text "hello" from nickname A gives "会员A 图文咨询:hello".
		String patientResponse = "";
		try {
			String nickname = message.getStringAttribute("fromname");
			patientResponse = "会员" + nickname + " 图文咨询:";
			switch (message.getType()) {

			case TXT:
				// The text "ActionCode00" is replaced by a note that the patient has left a
				// rating; any other text is shown as is.
				patientResponse += !((TextMessageBody) message.getBody()).getMessage().equals("ActionCode00")
						? ((TextMessageBody) message.getBody()).getMessage()
						: "患者已评价";
				break;
			case IMAGE:
				patientResponse += "[图片]";
				break;
			case VIDEO:
				patientResponse += "[视频]";
				break;
			case LOCATION:
				patientResponse += "[位置信息]";
				break;
			case VOICE:
				patientResponse += "[语音]";
				break;
			case FILE:
				patientResponse += "[文件]";
				break;
			case CMD:
				break;
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return patientResponse;
	}

	@Override
	public final String getTitle(EMMessage message) {
		// 修改标题,这里使用默认
		return null;
	}

	// 当前未用
	@Override
	public final int getSmallIcon(EMMessage message) {
		return 0;
	}

	@Override
	public final String getLatestText(EMMessage message,
			int fromUsersNum, int messageNum) {
		// Example: 2 senders and 5 messages give "2个患者，发来了5条消息".
		return fromUsersNum + "个患者，发来了" + messageNum + "条消息";
	}

	@Override
	public final Intent getLaunchIntent(EMMessage message) {
		// 设置点击通知栏跳转事件
		Intent intent = null;
		// When isLoggedIn is true, the chat screen opens; otherwise the login screen opens.
		if (AppConfig.isLoggedIn) {
			intent = new Intent(helper.appContext, ChatActivity.class);
			try {
				intent.putExtra("patient_name", message.getStringAttribute("fromname").toString());
				
				File tmpFile = MyApplication.imageCacheDir;
				if (tmpFile != null && !tmpFile.exists()) {
					tmpFile.mkdirs();
				}
				// The cached photo is looked up under the sender id followed by the "time"
				// attribute; if no such file exists, the photo extra is an empty string.
				tmpFile = new File(tmpFile,message.getFrom()+message.getStringAttribute("time").toString());
				
				intent.putExtra("patient_photo", MyApplication.imageCacheDir != null && tmpFile.exists() ? Uri.fromFile(tmpFile).toString() : "");
				intent.putExtra("patient_id", message.getFrom());
				intent.putExtra("serviceId", message.getStringAttribute("tty"));
			} catch (EaseMobException e) {
				Log.e("EME", "EaseMobException error");
				e.printStackTrace();
			}
			// A failed attribute read skips only the remaining extras; the flags are still set and
			// the intent is still returned. CLEAR_TOP with SINGLE_TOP reuses an existing instance
			// at the top of the task instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			intent = new Intent(helper.appContext, PersonalCenter_Logining_Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		return intent;
	}

}
