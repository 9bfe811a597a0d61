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
 * 会话详情适配器
 */
public class ChatMsgViewAdapter extends BaseListAdapter
{
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	/**
	 * Held by reference. Rows added to this list appear only after notifyDataSetChanged.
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
	ChatMsgViewHolder holder = new ChatMsgViewHolder();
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

	/**
	 * Also replaces the calling thread's StrictMode policy with permitAll. On API 10 and up this
	 * stays in force for that whole thread, not just this adapter.
	 */
	public ChatMsgViewAdapter(List<ChatMsgEntity> messages, Context context, String photoUrl)
	{
		super(messages, context);
		this.inflater = LayoutInflater.from(context);
		this.coll = messages;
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
		// msgType true maps to received (0), false maps to sent (1).
		ChatMsgEntity entity = coll.get(position);

		if (entity.getMsgType())
		{
			return IMsgViewType.IMVT_COM_MSG;
		}
		else
		{
			return IMsgViewType.IMVT_TO_MSG;
		}

	}

	/**
	 * convertView is never reused: every call inflates a new row and a new holder. commentType
	 * "01" is an image, "02" is audio, and anything else is a call or text row.
	 */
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
				
		// A fresh holder on every bind; the holder field is not used here.
		ChatMsgViewHolder viewHolder = new ChatMsgViewHolder();

		// Get View
		if (isComMsg)
		{
			if("01".equals(entity.getCommentType())) {
				// Expand PIC View
				convertView = inflater.inflate(R.layout.list_item_chat_receive_img, null);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.pic_wz);
				// Hidden some View exclude expand View 
				convertView.findViewById(R.id.iv_call_answer).setVisibility(View.GONE);
				convertView.findViewById(R.id.tv_call_duration).setVisibility(View.GONE);
				// expanded only records whether this is a received row.
				viewHolder.expanded = isComMsg;
				// Image URL
				String imageUrl = entity.getText();
				// For image rows the message text is the image URL.
				ImageLoaderHolder.imageLoader.displayImage(imageUrl, viewHolder.avatarView, ImageLoaderHolder.displayOptions);
				// PIC Click
				viewHolder.avatarView.setOnClickListener(new ChatImageClickListener(this, entity));
			}else if("02".equals(entity.getCommentType())) {
				// Expand Audio View
				convertView = inflater.inflate(R.layout.list_item_chat_receive_audio, null);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.pic_voice_mic);
				viewHolder.expanded = isComMsg;
				
				// Get record
				new Thread(new VoiceSynthesisTask(this, entity)).start();
				
				// Audio Click
				viewHolder.avatarView.setOnClickListener(new VoicePlayClickListener(this, position, entity, viewHolder));				  				
			}else {
				// Expand Call View
				convertView = inflater.inflate(R.layout.list_item_chat_receive_call, null);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_call_time);
				viewHolder.expanded = isComMsg;
				// Show the text, or a notice for the action code
				viewHolder.nameView.setText(entity.getText().equals("ActionCode00") ? "患者已评价！" : entity.getText());
				// Set NULL
				viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			CircleImageView avatarView = (CircleImageView) convertView.findViewById(R.id.timg);	
			// All received rows use the adapter-wide photoUrl. Only the empty string skips
			// loading.
			if (!"".equals(photoUrl))
			{
				ImageLoaderHolder.imageLoader.displayImage(photoUrl, avatarView, ImageLoaderHolder.displayOptions);
			}
		}
		else
		{
			if("01".equals(entity.getCommentType())) {
				// Expand PIC Send View
				convertView = inflater.inflate(R.layout.list_item_chat_send_img, null);
				viewHolder.flagView = (CircleImageView) convertView.findViewById(R.id.timg);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_user_sendtime);
				viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.pic_wz);
				viewHolder.expanded = isComMsg;
				// Hidden some View exclude expand View 
				convertView.findViewById(R.id.iv_call_answer).setVisibility(View.GONE);
				convertView.findViewById(R.id.tv_call_duration).setVisibility(View.GONE);
				// set Image
				// PIC URL
				String imageUrl = entity.getText();
				ImageLoaderHolder.imageLoader.displayImage(imageUrl, viewHolder.avatarView, ImageLoaderHolder.displayOptions);
				// PIC Click
				viewHolder.avatarView.setOnClickListener(new ImageClickListener(this, entity));
			}else if("02".equals(entity.getCommentType())) {
				// Expand Audio Send View
				convertView = inflater.inflate(R.layout.list_item_chat_send_audio, null);
				viewHolder.flagView = (CircleImageView) convertView.findViewById(R.id.timg);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_user_sendtime);
				viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.pic_voice_mic);
				viewHolder.expanded = isComMsg;
						
				// Hidden some View exclude expand View 
				convertView.findViewById(R.id.tv_user_voice_time).setVisibility(View.GONE);				
				
				// Get record
				new Thread(new VoicePathTask(this, entity)).start();
				
				// Id MediaPLayer of subItem 
				MediaPlayer mediaPlayer = new MediaPlayer();
				// Key is the position as text, in a static map shared by all instances. put
				// replaces any earlier player for that position, which is then released unless its row is playing.
				MediaPlayer oldPlayer = mediaPlayers.put(position + "", mediaPlayer);
				if (oldPlayer != null && !(playing && position == selectedPosition))
				{
					oldPlayer.release();
				}
				// Keyed by position. A rebind of the same position overwrites the entry.
				imageViews.put(position, viewHolder.avatarView);
				// Audio Click
				viewHolder.avatarView.setOnClickListener(new VoiceToggleClickListener(this, position, entity, viewHolder));				 	 	
			}else {
				// Expand Call Send View
				convertView = inflater.inflate(R.layout.list_item_chat_send_call, null);
				viewHolder.flagView = (CircleImageView) convertView.findViewById(R.id.timg);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_call_time);
				viewHolder.expanded = isComMsg;
				// Hidden some View exclude expand View 
				convertView.findViewById(R.id.tv_user_voice_time).setVisibility(View.GONE);
				// Show the text, or a notice for the action code
				viewHolder.nameView.setText(entity.getText().equals("ActionCode01") ? "已请患者评价并确认结束本次咨询！" : entity.getText());
				// Set NULL
				viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			// Set user photo
			String flagUrl = entity.getPhoto();
			// The per-message photo is loaded only when it is neither null nor empty.
			if (flagUrl != null && !"".equals(flagUrl))
			{
				ImageLoaderHolder.imageLoader.displayImage(flagUrl, viewHolder.flagView, ImageLoaderHolder.displayOptions);
			}
		}

		// Set date and name
		viewHolder.contentView.setText(entity.getDate());
		// Regardless of the field names, contentView shows the date and timeView shows the sender
		// name.
		viewHolder.timeView.setText(entity.getName());
		convertView.setTag(viewHolder);
		
		return convertView;
	}


	/**
	 * The two values returned by getItemViewType.
	 */
	public interface IMsgViewType
	{
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}
}
