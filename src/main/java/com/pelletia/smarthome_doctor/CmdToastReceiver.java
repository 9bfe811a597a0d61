/*
 * Shows the command action from the "cmd_value" extra as a short toast, using the application
 * context reached through the listener's helper rather than the context passed in.
 */
package com.pelletia.smarthome_doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class CmdToastReceiver extends BroadcastReceiver {

	final ChatEventListener listener;

	CmdToastReceiver(ChatEventListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Toast.makeText(
				listener.helper.appContext,
				intent.getStringExtra("cmd_value"),
				Toast.LENGTH_SHORT)
				.show();
	}

}
