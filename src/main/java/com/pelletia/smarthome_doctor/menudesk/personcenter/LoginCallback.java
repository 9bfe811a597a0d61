/*
 * Chat SDK login callback that records in AppConfig.isRefreshing whether the chat login worked,
 * loading all stored conversations on success and logging the error code and message on failure.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.util.Log;

import com.pelletia.smarthome_doctor.util.AppConfig;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

final class LoginCallback implements EMCallBack {
    final LoginTask task;

    LoginCallback(LoginTask task) {
        this.task = task;
    }

    @Override
    public final void onError(int i, String s) {
        // Cleared on every error so readers of AppConfig.isRefreshing do not treat the chat
        // session as ready.
        AppConfig.isRefreshing = false;
    	Log.e("失败原因：", new StringBuilder(String.valueOf(i)).append("***").append(s).toString());
    }

    @Override
    public final void onProgress(int i, String s) {
    }

    @Override
    public final void onSuccess() {
        // Conversations are loaded before the flag is set, so the flag turns true only once
        // loading has returned.
        EMChatManager.getInstance().loadAllConversations();
        AppConfig.isRefreshing = true;
    	Log.e("环信登录成功：", new StringBuilder(String.valueOf(1)).toString());
    }
}
