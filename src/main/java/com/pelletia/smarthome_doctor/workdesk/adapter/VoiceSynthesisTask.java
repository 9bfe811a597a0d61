/*
 * Runs the audio download for one chat message off the calling thread and stores the returned path
 * in the adapter's audioPath field.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import com.pelletia.smarthome_doctor.util.AudioHelper;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

/**
 * 语音转换
 * 
 * 
 */
final class VoiceSynthesisTask implements Runnable {
	VoiceSynthesisTask(ChatMsgViewAdapter chatMsgViewAdapter, ChatMsgEntity entity) {
		this.adapter = chatMsgViewAdapter;
		this.entity = entity;
	}

	final ChatMsgViewAdapter adapter;
	private final ChatMsgEntity entity;

	@Override
	public final void run() {
		// 进行语音合成转换
		adapter.audioPath = this.adapter.audioHelper.downloadAudio(entity.getText(),
				"tuotuoyi",
				entity.getDate().replace(" ", "").replace(":", "")
						.replace("-", "") + ".amr");
	}

}
