/*
 * Fetches messages for the shared ChatStatus conversation on a background thread. Then, on the UI
 * thread in onPostExecute, it tells status.messageList to redraw.
 */
package com.pelletia.smarthome_doctor.chat;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;

// 获取消息并更新UI
final class FetchMessagesTask extends AsyncTask<Object, Object, Object> {
	final ChatStatus status;

	FetchMessagesTask(ChatStatus chatStatus) {
		this.status = chatStatus;
	}

	@Override
	protected final Object doInBackground(Object... arrayOfObject) {
		EMChatManager.getInstance().asyncFetchMessage(status.conversation);
		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		super.onPostExecute((Void) obj);
		status.messageList.notifyDataSetChanged();
	}
}
