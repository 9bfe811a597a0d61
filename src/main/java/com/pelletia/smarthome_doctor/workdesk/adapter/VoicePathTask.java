/*
 * Downloads a voice message through the adapter's audioHelper and stores the returned path in
 * audioPath, which the voice click listeners require to be non-empty before they play.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

final class VoicePathTask implements Runnable {

	private final ChatMsgEntity message;
	final ChatMsgViewAdapter adapter;

	VoicePathTask(final ChatMsgViewAdapter adapter, final ChatMsgEntity message) {
		this.adapter = adapter;
		this.message = message;
	}

	/**
	 * The file name is the message date with spaces, colons and hyphens stripped, plus '.amr'; the
	 * click listeners read the same name from storageDir + 'tuotuoyi/'.
	 */
	@Override
	public void run() {
		// 获取语音路径
		adapter.audioPath = adapter.audioHelper.downloadAudio(message.getText(), "tuotuoyi", message.getDate().replace(" ", "").replace(":", "").replace("-", "") + ".amr");
	}
}
