/*
 * Renders a consultation's chat history, choosing one of six row layouts from the message
 * direction (getMsgType true for received, false for sent) and its comment type: "01" image, "02"
 * audio, anything else a text/call line. getView never reuses convertView; it inflates a fresh row
 * and a new ChatViewHolder each time, wires click listeners that get this adapter and the entity,
 * and sets date and name on every row. Audio rows download their file on each bind, and sent audio
 * rows register a MediaPlayer in a static map shared across instances.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AudioHelper;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;
import com.pelletia.smarthome_doctor.util.CircleImageView;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表适配器
 */
public class QuestionChatMsgViewAdapter extends BaseListAdapter
{
	private static final String TAG = QuestionChatMsgViewAdapter.class.getSimpleName();
	/**
	 * This is the caller's list itself; getCount reads its size on each call, so items the screen
	 * adds show up after notifyDataSetChanged.
	 */
	List<ChatMsgEntity> coll;

	Context context;

	// Inflater
	private LayoutInflater inflater;

	// MediaPlayer
	public static Map<String, MediaPlayer> mediaPlayers = new HashMap<String, MediaPlayer>();
	// Gif
	AnimationDrawable animationDrawable = null;
	// The View of ChatMsg
	ChatViewHolder holder = new ChatViewHolder();
	// Avatar photo URL
	private String photoUrl = "";
	// Selected Item
	int selectedPosition = -1;
	// The position of List
	int currentPosition;
	// Is playing
	boolean playing;
	// Last bound position
	private int lastPosition = -1;
	// Audio Helper
	AudioHelper audioHelper = new AudioHelper();
	// Path of record
	String audioPath;
	// Storage Path
	String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	// Images
	Map<Integer, ImageView> imageViews = new HashMap<Integer, ImageView>();

	public QuestionChatMsgViewAdapter(List<ChatMsgEntity> questionChatRecords, Context context, String photoUrl)
	{
		super(questionChatRecords, context);
		this.inflater = LayoutInflater.from(context);
		this.coll = questionChatRecords;
		this.context = context;
		this.photoUrl = photoUrl;
		
		if (android.os.Build.VERSION.SDK_INT > 9)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	@Override
	public int getCount()
	{
		// Requires a non-null list; there is no empty fallback.
		return coll.size();
	}

	@Override
	public Object getItem(int position)
	{
		return coll.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Two view types: received and sent messages
	 */
	@Override
	public int getItemViewType(int position)
	{
		ChatMsgEntity entity = coll.get(position);

		// Received messages map to IMVT_COM_MSG (0) and sent ones to IMVT_TO_MSG (1).
		if (entity.getMsgType())
		{
			return IMsgViewType.IMVT_COM_MSG;
		}
		else
		{
			return IMsgViewType.IMVT_TO_MSG;
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Get data by list
		ChatMsgEntity entity = coll.get(position);

		// The position of list
		currentPosition = position;
		// The type of data
		boolean isComMsg = entity.getMsgType();
		// Last bound position
		lastPosition = position;

		// A fresh holder for each bind; since convertView is always replaced by a new inflate,
		// nothing from a previous row carries over.
		ChatViewHolder viewHolder = new ChatViewHolder();

		// Get View
		if (isComMsg)
		{
			// commentType "01" is an image, "02" audio, and any other value, including null, the
			// call/text layout; sent rows use the same split.
			if("01".equals(entity.getCommentType())) {
				// Expand PIC View
				convertView = inflater.inflate(R.layout.list_item_chat_receive_img, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.pic_wz);
				// Hidden some View exclude expand View 
				convertView.findViewById(R.id.iv_call_answer).setVisibility(View.GONE);
				convertView.findViewById(R.id.tv_call_duration).setVisibility(View.GONE);
				// enabled mirrors the direction: true on every received row, false on every sent
				// one.
				viewHolder.enabled = isComMsg;
				// Image URL
				String imageUrl = entity.getText();
				ImageLoaderHolder.imageLoader.displayImage(imageUrl, viewHolder.playIcon, ImageLoaderHolder.displayOptions);
				// PIC Click
				viewHolder.playIcon.setOnClickListener(new ChatImageOpenListener(this, entity));
			}else if("02".equals(entity.getCommentType())) {
				// Expand Audio View
				convertView = inflater.inflate(R.layout.list_item_chat_receive_audio, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.pic_voice_mic);
				// The download below names its file from the date with spaces, colons and dashes
				// removed plus ".amr", e.g. "YYYY-MM-DD hh:mm" gives "YYYYMMDDhhmm.amr". Its path
				// lands in the adapter-wide audioPath, which therefore holds the path of the most
				// recently bound audio row.
				viewHolder.enabled = isComMsg;
				
				// Audio Path
				audioPath = audioHelper.downloadAudio(entity.getText(), "tuotuoyi", entity.getDate().replace(" ", "").replace(":", "").replace("-", "") + ".amr");
				
				// Audio Click
				viewHolder.playIcon.setOnClickListener(new VoicePlayClickListener2(this, position, entity, viewHolder));				  				
			}else {
				// Expand Call View
				convertView = inflater.inflate(R.layout.list_item_chat_receive_call, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_sendtime);
				// tv_call_time shows the message text, with the code "ActionCode01" replaced by a
				// fixed notice; sent rows replace "ActionCode00" instead.
				viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_call_time);
				viewHolder.enabled = isComMsg;
				// Show the text, or a notice for the action code
				viewHolder.durationView.setText(entity.getText().equals("ActionCode01") ? "已请患者评价并确认结束本次咨询！" : entity.getText());
				// Set NULL
				viewHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			// Received rows take their avatar from the entity photo, skipped when it is null or
			// empty.
			CircleImageView avatarView = (CircleImageView) convertView.findViewById(R.id.timg);	
			String flagUrl = entity.getPhoto();
			if (flagUrl != null && !"".equals(flagUrl))
			{
				ImageLoaderHolder.imageLoader.displayImage(flagUrl, avatarView, ImageLoaderHolder.displayOptions);
			}
		}
		else
		{
			if("01".equals(entity.getCommentType())) {
				// Expand PIC Send View
				convertView = inflater.inflate(R.layout.list_item_chat_send_img, null);
				// On sent rows the timg avatar is held as statusIcon and filled from the entity
				// photo after the branch.
				viewHolder.statusIcon = (CircleImageView) convertView.findViewById(R.id.timg);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_user_sendtime);
				viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.pic_wz);
				viewHolder.enabled = isComMsg;
				// Hidden some View exclude expand View 
				convertView.findViewById(R.id.iv_call_answer).setVisibility(View.GONE);
				convertView.findViewById(R.id.tv_call_duration).setVisibility(View.GONE);
				// set Image
				// PIC URL
				String imageUrl = entity.getText();
				ImageLoaderHolder.imageLoader.displayImage(imageUrl, viewHolder.playIcon, ImageLoaderHolder.displayOptions);
				// PIC Click
				viewHolder.playIcon.setOnClickListener(new ChatImageClickListener2(this, entity));
			}else if("02".equals(entity.getCommentType())) {
				// Expand Audio Send View
				convertView = inflater.inflate(R.layout.list_item_chat_send_audio, null);
				viewHolder.statusIcon = (CircleImageView) convertView.findViewById(R.id.timg);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_user_sendtime);
				viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.pic_voice_mic);
				viewHolder.enabled = isComMsg;
						
				// Hidden some View exclude expand View 
				convertView.findViewById(R.id.tv_user_voice_time).setVisibility(View.GONE);				
				
				// Audio Path
				audioPath = audioHelper.downloadAudio(entity.getText(), "tuotuoyi", entity.getDate().replace(" ", "").replace(":", "").replace("-", "") + ".amr");
				
				// Id MediaPLayer of subItem 
				MediaPlayer mediaPlayer = new MediaPlayer();
				// Keyed by position as text in a static map, so every instance of this adapter
				// shares it. put returns the earlier player for that position, which is released
				// unless this row is the one playing. E.g. rebinding row 3 while row 3 plays
				// leaves its old player running; rebinding row 3 while row 5 plays releases it.
				MediaPlayer oldPlayer = mediaPlayers.put(position + "", mediaPlayer);
				if (oldPlayer != null && !(playing && position == selectedPosition))
				{
					oldPlayer.release();
				}
				// Keeps the latest play icon for each position; each rebind overwrites it.
				imageViews.put(position, viewHolder.playIcon);
				// Audio Click
				viewHolder.playIcon.setOnClickListener(new VoiceToggleClickListener2(this, position, entity, viewHolder));				 	 	
			}else {
				// Expand Call Send View
				convertView = inflater.inflate(R.layout.list_item_chat_send_call, null);
				viewHolder.statusIcon = (CircleImageView) convertView.findViewById(R.id.timg);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_call_time);
				viewHolder.enabled = isComMsg;
				// Show the text, or a notice for the action code
				viewHolder.durationView.setText(entity.getText().equals("ActionCode00") ? "患者已评价！" : entity.getText());
				// Set NULL
				viewHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// Hidden some View exclude expand View
				convertView.findViewById(R.id.tv_user_voice_time).setVisibility(View.GONE);
			}
			
			// Set user photo
			if (!"".equals(entity.getPhoto()))
			{
				ImageLoaderHolder.imageLoader.displayImage(entity.getPhoto(), viewHolder.statusIcon, ImageLoaderHolder.displayOptions);
			}
		}

		// Set date and name
		viewHolder.titleView.setText(entity.getDate());
		// titleView (tv_chatcontent) gets the date and dateView (the send-time view) gets the
		// name, as wired in each branch above.
		viewHolder.dateView.setText(entity.getName());
		convertView.setTag(viewHolder);
		
		return convertView;
	}


	public interface IMsgViewType
	{
		/**
		 * Values returned by getItemViewType: 0 for received, 1 for sent.
		 */
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}
}
