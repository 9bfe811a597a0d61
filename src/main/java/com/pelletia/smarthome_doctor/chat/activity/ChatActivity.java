package com.pelletia.smarthome_doctor.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文咨询聊天页面: the doctor's conversation with one patient (extras patient_name, patient_photo,
 * patient_id = the patient's chat id, serviceId = the consultation, sent as attribute "tty").
 * While it is shown, new chat messages raise no notification (it is in the chat helper's activity
 * list) and the patient's messages appear here.
 */
public class ChatActivity extends BaseActivity implements EMEventListener {

	/** Told of the replies sent from the chat screen (the consultation detail screen). */
	public interface Isendchatlistener {
		void isReply(boolean isSuccess, boolean isSend, String content, String name, String serviceId);

		void isendchat(String serviceId);
	}

	/** Set when a reply of this screen reached the server. */
	public boolean hasUnreadReply = false;

	String patientName;
	String patientPhoto;
	String patientId;
	String serviceId;

	private EMConversation conversation;
	private final List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> listAdapter;
	private EditText sendEdit;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		titleView = (TextView) findViewById(R.id.tv_actionbar_blue_title);
		sendEdit = (EditText) findViewById(R.id.et_sendmessage);
		((Button) findViewById(R.id.btn_send)).setOnClickListener(this);
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		((ListView) findViewById(R.id.list)).setAdapter(listAdapter);
		readExtras(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readExtras(intent);
	}

	private void readExtras(Intent intent) {
		patientName = intent.getStringExtra("patient_name");
		patientPhoto = intent.getStringExtra("patient_photo");
		patientId = intent.getStringExtra("patient_id");
		serviceId = intent.getStringExtra("serviceId");
		titleView.setText(patientName);
		conversation = EMChatManager.getInstance().getConversation(patientId);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.appHelper.addActivity(this);
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		MyApplication.appHelper.removeActivity(this);
		super.onPause();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		if (patientId != null && patientId.equals(message.getFrom())) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	/** Shows the conversation's messages, oldest first. */
	void refresh() {
		rows.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			rows.add(rowText(message));
		}
		listAdapter.notifyDataSetChanged();
	}

	private String rowText(EMMessage message) {
		String who = message.direct == EMMessage.Direct.SEND ? "我" : patientName;
		String text;
		switch (message.getType()) {
		case TXT:
			text = ((TextMessageBody) message.getBody()).getMessage();
			break;
		case IMAGE:
			text = "[图片]";
			break;
		case VOICE:
			text = "[语音]";
			break;
		default:
			text = "";
			break;
		}
		if (message.status == EMMessage.Status.FAIL) {
			text += " " + getString(R.string.send_fail);
		}
		return who + ": " + text;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String content = sendEdit.getText().toString();
			if (content.trim().length() == 0) {
				return;
			}
			EMMessage message = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.SEND, null, patientId,
					new TextMessageBody(content));
			message.setAttribute("tty", serviceId);
			sendEdit.setText("");
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
					hasUnreadReply = true;
					sent();
				}

				@Override
				public void onError(int code, String msg) {
					sent();
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	private void sent() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
				if (!hasUnreadReply) {
					Toast.makeText(ChatActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
	}
}
