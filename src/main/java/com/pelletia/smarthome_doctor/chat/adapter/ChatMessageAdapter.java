/*
 * Backs the chat list. Its rows are the conversation's messages followed by the messages written
 * on this screen that the conversation does not hold yet. notifyDataSetChanged rebuilds that list
 * every time, so each change from ChatActivity, ChatStatus or the send callbacks goes through it.
 * A sent row whose status is none of SUCCESS, FAIL or INPROGRESS is sent when it is drawn.
 * Non-text messages also get a timer task every 500 ms, started at most once per message id, to
 * show progress. Voice rows play and stop through the shared ChatStatus, whose playingMsgId picks
 * each voice row's icon.
 */
package com.pelletia.smarthome_doctor.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.chat.ChatStatus;
import com.pelletia.smarthome_doctor.chat.activity.ChatActivity;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @description:聊天消息列表: 会话中的消息(旧的在前)和本页刚写好、尚未进入会话的消息。
 *                      新写的消息在第一次显示时发出。
 * 
 */
public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Matches the two row layouts, which are inflated by direction. The list recycles a row only
	 * into a message with the same direction.
	 */
	private static final int VIEW_TYPE_SENT = 0;
	private static final int VIEW_TYPE_RECEIVED = 1;

	Context context;
	Activity activity;
	private final LayoutInflater inflater;
	private final ChatStatus status;
	private final String patientId;
	private final String patientPhoto;
	private final String serviceId;

	/**
	 * Replaced as a whole by notifyDataSetChanged. It is empty, so getCount is 0, until the first
	 * rebuild.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	/** Written on this screen, not yet in the conversation. */
	private final List<EMMessage> unsent = new ArrayList<EMMessage>();
	/** Messages whose send progress is being polled. */
	private final Set<String> timedMessages = new HashSet<String>();

	/**
	 * The chat screen serves as both the context and the activity, which runOnUiThread and the
	 * strings are taken from.
	 */
	public ChatMessageAdapter(ChatActivity activity, ChatStatus status, String patientId,
			String patientPhoto, String serviceId) {
		this.context = activity;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.status = status;
		this.patientId = patientId;
		this.patientPhoto = patientPhoto;
		this.serviceId = serviceId;
	}

	/** Shows a message written on this screen; it is sent when its row is first drawn. */
	public void addMessage(EMMessage message) {
		// The message is held only in unsent until the conversation holds it; the rebuild appends
		// it as the last row.
		unsent.add(message);
		notifyDataSetChanged();
	}

	/** Deletes a message from the list and the conversation. */
	public void removeMessage(EMMessage message) {
		// Removing it from unsent covers a message not yet stored; removing it from the
		// conversation by id covers one that is.
		unsent.remove(message);
		status.conversation.removeMessage(message.getMsgId());
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		List<EMMessage> all = status.conversation.getAllMessages();
		// Unsent messages that the conversation now holds are dropped, so a message that has
		// arrived is not listed twice. For example, 10 stored messages and 2 unsent ones, one of
		// them now stored, give 11 rows.
		unsent.removeAll(all);
		all.addAll(unsent);
		messages = all;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when rows are added or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).direct == Direct.SEND ? VIEW_TYPE_SENT : VIEW_TYPE_RECEIVED;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EMMessage message = getItem(position);
		boolean sent = message.direct == Direct.SEND;
		MessageViewHolder holder;
		// The views are looked up once per inflated row and cached in the holder, which recycled
		// rows take back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(sent ? R.layout.chat_row_sent : R.layout.chat_row_received, parent, false);
			holder = new MessageViewHolder();
			holder.avatarView = (android.widget.ImageView) convertView.findViewById(R.id.iv_chat_avatar);
			holder.bubbleView = convertView.findViewById(R.id.ll_chat_bubble);
			holder.textView = (android.widget.TextView) convertView.findViewById(R.id.tv_chat_content);
			holder.pictureView = (android.widget.ImageView) convertView.findViewById(R.id.iv_chat_picture);
			holder.voiceView = (android.widget.ImageView) convertView.findViewById(R.id.iv_chat_voice);
			holder.voiceLengthView = (android.widget.TextView) convertView.findViewById(R.id.tv_chat_voice_length);
			holder.progressView = convertView.findViewById(R.id.pb_chat_sending);
			holder.percentView = (android.widget.TextView) convertView.findViewById(R.id.tv_chat_percent);
			holder.errorView = convertView.findViewById(R.id.iv_chat_failed);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// Sent rows show the doctor's photo and received rows the patient's. A null or empty url
		// shows the default photo.
		String avatar = sent ? AppConfig.currentUserInfo.getPhotoUrl() : patientPhoto;
		if (avatar != null && avatar.length() > 0) {
			MyApplication.getInstance().imageLoader.displayImage(avatar, holder.avatarView,
					MyApplication.getInstance().primaryImageOptions);
		} else {
			holder.avatarView.setImageResource(R.drawable.default_photo);
		}

		// Visibilities and click listeners are reset on every bind, because a recycled row may
		// have shown a message of another type.
		holder.textView.setVisibility(message.getType() == Type.IMAGE || message.getType() == Type.VOICE
				? View.GONE : View.VISIBLE);
		holder.pictureView.setVisibility(message.getType() == Type.IMAGE ? View.VISIBLE : View.GONE);
		holder.voiceView.setVisibility(message.getType() == Type.VOICE ? View.VISIBLE : View.GONE);
		holder.voiceLengthView.setVisibility(message.getType() == Type.VOICE ? View.VISIBLE : View.GONE);
		holder.pictureView.setOnClickListener(null);
		holder.bubbleView.setOnClickListener(null);
		switch (message.getType()) {
		case TXT:
			String text = ((TextMessageBody) message.getBody()).getMessage();
			// These two codes are shown as strings of the app rather than as the raw text.
			if ("ActionCode01".equals(text)) {
				text = activity.getString(R.string.chat_evaluate_request);
			} else if ("ActionCode00".equals(text)) {
				text = activity.getString(R.string.chat_patient_evaluated);
			}
			holder.textView.setText(text);
			break;
		case IMAGE:
			showPicture(message, holder);
			break;
		case VOICE:
			showVoice(message, holder, sent);
			break;
		case FILE:
			holder.textView.setText("[文件]");
			break;
		case VIDEO:
			holder.textView.setText("[视频]");
			holder.bubbleView.setOnClickListener(new VideoClickListener(this, message));
			break;
		case LOCATION:
			holder.textView.setText("[位置信息]");
			break;
		default:
			break;
		}

		// 长按消息: 确认后删除
		final MessageDeleteListener deleteListener = new MessageDeleteListener(this, position, message);
		// Returning true consumes the long press, so no click follows it. The listener was built
		// with the position and message of this bind.
		holder.bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				deleteListener.onClick(v);
				return true;
			}
		});

		// Only outgoing rows have a send state; received rows skip it.
		if (sent) {
			showSendState(message, holder);
		}
		return convertView;
	}

	private void showPicture(EMMessage message, MessageViewHolder holder) {
		ImageMessageBody body = (ImageMessageBody) message.getBody();
		String localPath = body.getLocalUrl();
		// A local file is decoded at a quarter of each side, so 2000x1600 becomes 500x400.
		// Otherwise the remote url is loaded, and with neither the default image is shown.
		if (localPath != null && new File(localPath).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			holder.pictureView.setImageBitmap(BitmapFactory.decodeFile(localPath, options));
		} else if (body.getRemoteUrl() != null) {
			MyApplication.getInstance().imageLoader.displayImage(body.getRemoteUrl(), holder.pictureView,
					MyApplication.getInstance().primaryImageOptions);
		} else {
			holder.pictureView.setImageResource(R.drawable.default_image);
		}
		// When there is no local path, the listener gets an empty string rather than null.
		holder.pictureView.setOnClickListener(new ImageClickListener(this,
				localPath == null ? "" : localPath, message, body.getRemoteUrl()));
	}

	private void showVoice(final EMMessage message, MessageViewHolder holder, boolean sent) {
		final VoiceMessageBody body = (VoiceMessageBody) message.getBody();
		// The length is followed by a double quote, so 5 shows as 5".
		holder.voiceLengthView.setText(body.getLength() + "\"");
		// playingMsgId is null when nothing plays; equals then gives false and every row shows the
		// idle icon.
		boolean playing = message.getMsgId().equals(status.playingMsgId);
		holder.voiceView.setImageResource(sent
				? (playing ? R.drawable.chatto_voice_playing_f1 : R.drawable.chatto_voice_playing_f2)
				: (playing ? R.drawable.chatfrom_voice_playing_f1 : R.drawable.chatfrom_voice_playing_f3));
		holder.bubbleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ChatStatus stops playback when the tapped message is the one already playing.
				status.playVoice(message.getMsgId(), body.getLocalUrl());
			}
		});
	}

	/** The spinner, the percent and the failed mark of a sent row; a new message is sent here. */
	private void showSendState(EMMessage message, MessageViewHolder holder) {
		switch (message.status) {
		case SUCCESS:
			holder.progressView.setVisibility(View.GONE);
			holder.percentView.setVisibility(View.GONE);
			holder.errorView.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.progressView.setVisibility(View.GONE);
			holder.percentView.setVisibility(View.GONE);
			holder.errorView.setVisibility(View.VISIBLE);
			break;
		// A row redrawn while its message is being sent is not sent again. Only the timer is
		// requested, and startProgressTimer skips it if one already runs for that id.
		case INPROGRESS:
			holder.progressView.setVisibility(View.VISIBLE);
			holder.errorView.setVisibility(View.GONE);
			startProgressTimer(message, holder);
			break;
		// Any other status counts as not yet sent, so drawing the row sends the message.
		default:
			holder.progressView.setVisibility(View.VISIBLE);
			holder.errorView.setVisibility(View.GONE);
			send(message, holder);
			break;
		}
	}

	/**
	 * Text and voice report their outcome through MessageSendCallback (which records the reply);
	 * pictures and files hide their spinner through SendProgressCallback. All but text show their
	 * progress.
	 */
	private void send(EMMessage message, MessageViewHolder holder) {
		if (message.getType() == Type.TXT || message.getType() == Type.VOICE) {
			EMChatManager.getInstance().sendMessage(message, new MessageSendCallback(this, message, holder));
		} else {
			EMChatManager.getInstance().sendMessage(message, new SendProgressCallback(this, holder));
		}
		// Runs after the message has been handed to the chat service. Text messages return at once
		// inside startProgressTimer.
		startProgressTimer(message, holder);
	}

	private void startProgressTimer(EMMessage message, MessageViewHolder holder) {
		// Set.add returns false when the id is already present, so each message gets at most one
		// timer. Text is never timed.
		if (message.getType() == Type.TXT || !timedMessages.add(message.getMsgId())) {
			return;
		}
		Timer timer = new Timer();
		TimerTask task;
		if (message.getType() == Type.IMAGE) {
			task = new ImageProgressTask(this, holder, message, timer);
		} else if (message.getType() == Type.VOICE) {
			task = new VoiceProgressTask(this, holder, message, timer);
		} else {
			task = new FileProgressTask(this, holder, message, timer);
		}
		// The first run is immediate, then one every 500 ms.
		timer.schedule(task, 0, 500);
	}

	void onSendFinished(EMMessage message, MessageViewHolder holder) {
		// The row update is posted to the UI thread, since a caller may be on another thread.
		activity.runOnUiThread(new MessageStatusRunnable(this, message, holder));
	}

	/** "ActionCode01" reached the patient: the consultation tty is closed. */
	void handleActionCode(String tty) {
		// With no screen registered, the notice is dropped.
		if (ChatActivity.sendChatListener != null) {
			ChatActivity.sendChatListener.isendchat(tty);
		}
	}

	/** A reply reached the patient: code "00" text, "02" voice. */
	void recordSendStatus(EMMessage message, String code) {
		if (ChatActivity.sendChatListener != null) {
			// Code 02 reports a fixed voice marker. Any other code reads the body as text, so it
			// must only be given for text messages.
			String content = "02".equals(code) ? "REPLYCONTENT_VOICE"
					: ((TextMessageBody) message.getBody()).getMessage();
			ChatActivity.sendChatListener.isReply(true, true, content, patientId, serviceId);
		}
	}
}
