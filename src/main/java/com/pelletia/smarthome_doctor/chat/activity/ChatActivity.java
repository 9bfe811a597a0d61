/*
 * Runs a doctor's chat with one patient. readExtras takes the conversation from the intent extras
 * and builds a new ChatStatus and ChatMessageAdapter for it, and onNewIntent does the same again
 * when the screen is reused. Text, pictures and voice recordings all go through send, which tags
 * each message and hands it to the adapter; the adapter sends it when its row is drawn. While the
 * screen is resumed it listens for new-message events and refetches when one comes from this
 * patient; onPause undoes both and stops any voice that is playing. Delete confirmations come back
 * through onActivityResult with a row position.
 */
package com.pelletia.smarthome_doctor.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.chat.ChatStatus;
import com.pelletia.smarthome_doctor.chat.adapter.ChatMessageAdapter;
import com.pelletia.smarthome_doctor.chat.util.PasteEditText;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.CommonUtils;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.io.IOException;

/**
 * 图文咨询聊天页面: the doctor's conversation with one patient (extras patient_name, patient_photo,
 * patient_id = the patient's chat id, serviceId = the consultation, sent as attribute "tty").
 * While it is shown, new chat messages raise no notification (it is in the chat helper's activity
 * list) and the patient's messages appear here. The doctor sends text, pictures and voice, ends the
 * consultation ("ActionCode01") and deletes messages (long press, then confirm).
 */
public class ChatActivity extends BaseActivity implements EMEventListener, View.OnTouchListener {

	/** Told of the replies sent from the chat screen (the consultation detail screen). */
	public interface Isendchatlistener {
		/**
		 * Called by the adapter's recordSendStatus with isSuccess and isSend both true. content is
		 * the message text, or REPLYCONTENT_VOICE for voice; the patient id is passed in the name
		 * slot, followed by the service id.
		 */
		void isReply(boolean isSuccess, boolean isSend, String content, String name, String serviceId);

		/**
		 * Called by the adapter's handleActionCode with the consultation id it is given.
		 */
		void isendchat(String serviceId);
	}

	/** The screen told of this screen's replies; the consultation detail screen sets itself. */
	public static Isendchatlistener sendChatListener;

	/** Set when a reply of this screen reached the patient. */
	public boolean hasUnreadReply = false;

	/**
	 * This is the only request code handled as a picture. Every other request that returns
	 * RESULT_OK with data is treated as a delete confirmation.
	 */
	static final int REQUEST_CODE_PICTURE = 1;

	String patientName;
	String patientPhoto;
	/**
	 * The patient's chat id. It is the conversation key and the recipient of sent messages, and it
	 * is the only sender whose events refresh this screen.
	 */
	String patientId;
	String serviceId;

	/**
	 * Rebuilt by readExtras for each intent. The adapter is set as its messageList so that voice
	 * playback can redraw the rows.
	 */
	ChatStatus status;
	ChatMessageAdapter adapter;
	private ListView listView;
	private PasteEditText sendEdit;
	private TextView titleView;
	private Button speakButton;

	/**
	 * Non-null only while a recording runs. stopRecording checks for null so that it ignores an up
	 * or cancel when no recording started.
	 */
	private MediaRecorder recorder;
	private File voiceFile;
	/**
	 * Taken from elapsedRealtime, so a change of the wall clock during recording does not change
	 * the measured length.
	 */
	private long recordStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		titleView = (TextView) findViewById(R.id.tv_actionbar_blue_title);
		sendEdit = (PasteEditText) findViewById(R.id.et_sendmessage);
		listView = (ListView) findViewById(R.id.list);
		speakButton = (Button) findViewById(R.id.btn_press_to_speak);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		findViewById(R.id.btn_end_consult).setOnClickListener(this);
		speakButton.setOnTouchListener(this);
		// Must come after the findViewById calls, because readExtras writes the title and binds
		// the list view.
		readExtras(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see the new extras, not the ones the screen was
		// first started with.
		setIntent(intent);
		readExtras(intent);
	}

	private void readExtras(Intent intent) {
		patientName = intent.getStringExtra("patient_name");
		patientPhoto = intent.getStringExtra("patient_photo");
		patientId = intent.getStringExtra("patient_id");
		serviceId = intent.getStringExtra("serviceId");
		titleView.setText(patientName);
		status = new ChatStatus(EMChatManager.getInstance().getConversation(patientId));
		adapter = new ChatMessageAdapter(this, status, patientId, patientPhoto, serviceId);
		status.messageList = adapter;
		listView.setAdapter(adapter);
		// Loads the messages into the new adapter. It runs on every new intent as well as on first
		// start.
		status.fetchMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.appHelper.addActivity(this);
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		// Refetches on each resume. The event listener is off while the screen is paused, so
		// messages that arrived then would not show otherwise.
		status.fetchMessages();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		MyApplication.appHelper.removeActivity(this);
		// Releases the player, so voice playback does not continue behind another screen.
		status.stopVoice();
		super.onPause();
	}

	@Override
	public void finish() {
		// RESULT_OK only when hasUnreadReply is set; otherwise the caller gets RESULT_CANCELED.
		setResult(hasUnreadReply ? RESULT_OK : RESULT_CANCELED);
		super.finish();
	}

	/** Runs on the chat service's thread. */
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only EventNewMessage is registered, so the event data is taken to be an EMMessage.
		EMMessage message = (EMMessage) event.getData();
		// Messages from any other sender are ignored. The null check covers an event that arrives
		// before any patient id is known.
		if (patientId != null && patientId.equals(message.getFrom())) {
			// onEvent runs on the chat service's thread, but fetchMessages redraws the list, so
			// the call is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					status.fetchMessages();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String content = sendEdit.getText().toString();
			// Input that is only whitespace sends nothing; otherwise the untrimmed text is sent as
			// typed.
			if (content.trim().length() > 0) {
				sendEdit.setText("");
				send(EMMessage.Type.TXT, new TextMessageBody(content));
			}
			break;
		case R.id.btn_end_consult:
			// Sent as an ordinary text message. The adapter shows it with the evaluation-request
			// string instead of the code.
			send(EMMessage.Type.TXT, new TextMessageBody("ActionCode01"));
			break;
		case R.id.btn_picture:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_PICTURE);
			break;
		default:
			break;
		}
	}

	/** A new message to the patient in this consultation; its row sends it. */
	private void send(EMMessage.Type type, MessageBody body) {
		// An outgoing message to the patient. The tty attribute ties it to this consultation, and
		// fromname carries the doctor's name.
		EMMessage message = new EMMessage(type, EMMessage.Direct.SEND, null, patientId, body);
		message.setAttribute("tty", serviceId);
		message.setAttribute("fromname", AppConfig.currentUserInfo.getDoctorName());
		// The adapter merges the message in as unsent; the new count then includes it, so the list
		// scrolls to the new last row.
		adapter.addMessage(message);
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers or dialogs, and results without data, change nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_PICTURE) {
			File picture = pictureFile(data.getData());
			if (picture != null) {
				send(EMMessage.Type.IMAGE, new ImageMessageBody(picture));
			}
		} else {
			// 删除确认 (request codes 5, 6, 7, 8, 10, 14 by message type)
			int position = data.getIntExtra("position", -1);
			// The position was fixed when the dialog opened, and the list may have changed since.
			// The bounds check keeps a position past the current end from throwing.
			if (position >= 0 && position < adapter.getCount()) {
				adapter.removeMessage(adapter.getItem(position));
			}
		}
	}

	/** The picked picture as a file: a file uri as it is, other content copied into the cache. */
	private File pictureFile(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri already names a readable path, so it is used without copying.
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// The millisecond time keeps the cached copies of successive picks apart.
		File file = new File(chatDir(), "picture" + System.currentTimeMillis() + ".jpg");
		try {
			// A failure to open or copy the stream is caught as IOException; null is returned and
			// no picture is sent.
			CommonUtils.copy(getContentResolver().openInputStream(uri), file);
			return file;
		} catch (IOException e) {
			Log.e("ChatActivity", "cannot read " + uri, e);
			return null;
		}
	}

	private File chatDir() {
		File dir = new File(getCacheDir(), "chat");
		// The result of mkdirs is ignored; a directory that already exists is fine.
		dir.mkdirs();
		return dir;
	}

	/** 按住说话: recording while the button is held, sent on release. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Returning true on down makes the button's later up and cancel events come to this
		// listener.
		case MotionEvent.ACTION_DOWN:
			startRecording();
			return true;
		case MotionEvent.ACTION_UP:
			stopRecording(true);
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture, such as the touch being taken by a parent view, discards the
			// recording instead of sending it.
			stopRecording(false);
			return true;
		default:
			return false;
		}
	}

	private void startRecording() {
		// Stops any voice that is playing before the microphone is used.
		status.stopVoice();
		voiceFile = new File(chatDir(), "voice" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(voiceFile.getAbsolutePath());
		try {
			recorder.prepare();
			recorder.start();
			// Set only after start succeeds; on failure the recorder is released and set to null,
			// so the release of the button does nothing.
			recordStart = SystemClock.elapsedRealtime();
			speakButton.setText(R.string.chat_release_to_send);
		} catch (IOException e) {
			Log.e("ChatActivity", "cannot record", e);
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecording(boolean send) {
		if (recorder == null) {
			return;
		}
		speakButton.setText(R.string.chat_press_to_speak);
		// Whole seconds, truncated: a hold of 1.9 s gives 1 and is sent, while 0.8 s gives 0 and
		// is rejected as too short.
		int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
		try {
			// stop throws a RuntimeException when nothing has been recorded yet. The length is
			// then forced to 0, so the clip is dropped rather than sent.
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before anything was recorded
			seconds = 0;
		}
		recorder.release();
		recorder = null;
		// A cancelled recording's file is deleted without any message to the user.
		if (!send) {
			voiceFile.delete();
		} else if (seconds < 1) {
			voiceFile.delete();
			Toast.makeText(this, R.string.chat_record_too_short, Toast.LENGTH_SHORT).show();
		} else {
			send(EMMessage.Type.VOICE, new VoiceMessageBody(voiceFile, seconds));
		}
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
	}
}
