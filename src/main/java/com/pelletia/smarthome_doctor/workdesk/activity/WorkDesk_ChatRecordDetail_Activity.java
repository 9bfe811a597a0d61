/*
 * Shows the chat history of one consultation service and lets the user send a text question about
 * it. onCreate reads the patient name, photo and service id from the intent, wires the input views
 * and starts GraphicConsultTask with the service id. showChatRecords turns the GraphicBo list in
 * records into ChatMsgEntity rows for a fresh ChatMsgViewAdapter. The send button trims and
 * length-checks the text before starting SendQuestionTask. Voice playback state lives in
 * ChatMsgViewAdapter's static mediaPlayers map: onStop walks it to stop playing players and
 * onDestroy empties it.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.adapter.ChatMsgViewAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;
import com.pelletia.smarthome_doctor.workdesk.po.GraphicBo;
import com.pelletia.smarthome_doctor.workdesk.po.SoundMeter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class WorkDesk_ChatRecordDetail_Activity extends BaseActivity implements View.OnClickListener
{
	private TextView titleText;
	private RelativeLayout bottomLayout;
	private LinearLayout voiceLayout;
	private LinearLayout photoLayout;
	private LinearLayout emojiLayout;
	private LinearLayout keyboardLayout;
	private ImageView imagePlay;
	private ImageView canelPlay;
	private ImageView imageMicClose;
	private ImageView imageKeyboardChat;
	private View mBottomView;
	Button sendButton;
	private SoundMeter mSensor;
	EditText inputEdit;
	private boolean isVoiceMode = false;

	TextView tvStateText;
	/**
	 * Static, so it always refers to the list of the most recently created instance of this
	 * screen.
	 */
	public static ListView chatListView;
	RelativeLayout emptyLayout;
	/**
	 * Source rows for showChatRecords; each record's sender type decides which side of the chat it
	 * appears on.
	 */
	ArrayList<GraphicBo> records = new ArrayList<GraphicBo>();
	/**
	 * Cleared and rebuilt from records on every showChatRecords call, then handed to the adapter.
	 */
	List<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();

	ChatMsgViewAdapter adapter;

	private final String logTag = WorkDesk_ChatRecordDetail_Activity.class.getSimpleName();
	private boolean isLoading = false;
	int messageCount;
	Dialog progressDialog;

	/**
	 * Used as the photo of sender type "00" rows; becomes null if the intent lacks the
	 * "patient_photo" extra, replacing the empty default.
	 */
	String patientPhoto = "";

	@Override
	public void onReceiveBroadcast(Context context, Intent intent)
	{

	}

	private Handler hd = new Handler();

	private boolean pullRefresh = false;
	private boolean isFirstLoad = true;

	private int pageNumber = 1;
	SoapSerializationEnvelope soapEnvelope;
	private String serviceId = "";
	private List<Map<String, String>> recordMaps = new ArrayList<Map<String, String>>();
	private String messageRequestTime = null;
	private String recordRequestTime = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workdesk_chat_detail);
		// Keeps the soft keyboard closed when the screen opens, even though the input box exists.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		patientName = this.getIntent().getStringExtra("patient_name");
		patientPhoto = this.getIntent().getStringExtra("patient_photo");
		serviceId = this.getIntent().getStringExtra("serviceId");
		// The service id doubles as the first argument of SendQuestionTask in onClick.
		doctorUserId = serviceId;
		
		tvStateText = (TextView) findViewById(R.id.tv_title_name);
		chatListView = (ListView) findViewById(R.id.listChatInfo);
		chatListView.setSelector(R.drawable.zqd_listview);
		sendButton = (Button) findViewById(R.id.btn_send);
		titleText = (TextView) findViewById(R.id.currenttime);
		sendButton.setOnClickListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
		imagePlay = (ImageView) findViewById(R.id.image_play);
		canelPlay = (ImageView) findViewById(R.id.cancle_play);
		mBottomView = (View) findViewById(R.id.layout_bottom_other);
		imageKeyboardChat = (ImageView) findViewById(R.id.imgchat_type);
		imageMicClose = (ImageView) findViewById(R.id.record_close);
		keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_layout);
		photoLayout = (LinearLayout) findViewById(R.id.photo_layout);
		voiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
		emojiLayout = (LinearLayout) findViewById(R.id.emoji_layout);
		mSensor = new SoundMeter();
		inputEdit = (EditText) findViewById(R.id.edit_user_comment);
		inputEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// One-way switch: typing swaps the emoji panel for the keyboard panel, but
				// clearing the text does not switch back.
				if (s.length() > 0)
				{
					emojiLayout.setVisibility(View.GONE);
					keyboardLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		
		emptyLayout = (RelativeLayout) this.findViewById(R.id.layout_chat_empty);
		progressDialog = new Myprogress(WorkDesk_ChatRecordDetail_Activity.this).createDialog(
				getString(R.string.loading_msg));
		// 开线程获取历史消息
		new GraphicConsultTask(this, (byte) 0).execute(serviceId);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onDestroy()
	{
		// Empties the static player map kept by ChatMsgViewAdapter; when the activity finishes
		// normally, onStop has already stopped any player that was playing.
		ChatMsgViewAdapter.mediaPlayers.clear();
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The map is static and shared with the adapter, so this stops every player registered
		// there, not only ones started from this list.
		for(Map.Entry<String, MediaPlayer> entry: ChatMsgViewAdapter.mediaPlayers.entrySet())
		{
			MediaPlayer player = entry.getValue();
			boolean isPlaying = false;
			try
			{
				// isPlaying throws IllegalStateException for a player in an invalid state; such a
				// player is treated as not playing and left alone.
				isPlaying = player.isPlaying();
			} catch (IllegalStateException e)
			{
			
			}
			if(isPlaying)
			{
				player.stop();
			}
		}
	}

	@SuppressLint("ShowToast")
	final void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// 返回当前时间，格式为 yyyy-MM-dd H:m:s
	static String getCurrentTime()
	{
		// Month and day are zero-padded but hour, minute and second are not; for March 4 at
		// 09:05:07 the result ends in "-03-04 9:5:7".
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		if (month.length() == 1)
		{
			month = "0" + month;
		}
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		if (day.length() == 1)
		{
			day = "0" + day;
		}
		String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		String second = String.valueOf(calendar.get(Calendar.SECOND));
		return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
	}

	// 将聊天记录转换为列表数据并显示
	static void showChatRecords(WorkDesk_ChatRecordDetail_Activity activity)
	{
		// Sender type "00" rows get msgType true and the patient photo from the intent; "01" rows
		// get msgType false and the record's own photo; any other sender type is skipped.
		activity.emptyLayout.setVisibility(View.GONE);
		activity.messages.clear();
		for (int i = 0; i < activity.records.size(); i++)
		{
			GraphicBo record = activity.records.get(i);
			if ("00".equals(record.getSenderType()))
			{
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setText(record.getComment());
				// The time string must be at least 19 characters, otherwise substring throws;
				// longer values are cut to the "yyyy-MM-dd HH:mm:ss" length.
				entity.setDate(record.getTime().substring(0, 19));
				entity.setName(record.getName());
				entity.setCommentType(record.getCommentType());
				entity.setPhoto(activity.patientPhoto);
				entity.setMsgType(true);
				activity.messages.add(entity);
			}
			else if ("01".equals(record.getSenderType()))
			{
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setText(record.getComment());
				entity.setDate(record.getTime().substring(0, 19));
				entity.setName(record.getName());
				entity.setCommentType(record.getCommentType());
				entity.setPhoto(record.getPhoto());
				entity.setMsgType(false);
				activity.messages.add(entity);
			}
			// When records is empty the loop never runs and no adapter is attached to the list.
			activity.adapter = new ChatMsgViewAdapter(activity.messages, activity, activity.patientPhoto);
			((ListView) activity.findViewById(R.id.listChatInfo)).setAdapter(activity.adapter);
		}
		activity.tvStateText.setText(activity.getString(R.string.chat_record_title));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_send:
			// The length limit uses the trimmed text, so surrounding spaces do not count toward
			// the 150 characters.
			String text = inputEdit.getText().toString().trim();
			int textSize = inputEdit.getText().toString().length();
			if (text.length() > 0)
			{
				if (text.length() > 150)
				{
					showToast(getString(R.string.edit_comment_length_tips));
				}
				else
					new SendQuestionTask(this)
							.execute(doctorUserId, AppConfig.currentUserInfo.getUserId(), text);
			}
			else
			{
				// The untrimmed length tells the two empty cases apart: "" gives 0 == 0 and the
				// empty-text message, while "   " gives 3 != 0 and the spaces-only message.
				if (textSize == text.length())
				{
					showToast(getString(R.string.edit_comment_empty));
				}
				else
				{
					showToast(getString(R.string.edit_comment_space));
				}
			}
			break;
		}
	}

	public void backtopre(View v)
	{
		this.onBackPressed();

	}

	/**
	 * 显示弹框
	 * 
	 * @param msg
	 */
	public final void showMessageDialog(String msg)
	{
		// Declared final so the button's anonymous listener can reach it to dismiss the dialog.
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(
				WorkDesk_ChatRecordDetail_Activity.this, R.style.dialog_untran);
		dialogBuilder
				.a(this.getString(R.string.patient_record_dialog_title))
				.a(this.getResources().getColor(R.color.black))
				.a()
				.b(msg)
				.b(this.getResources().getColor(R.color.black))
				.a(this.getResources().getDrawable(R.drawable.imagetest))
				.a(false)
				.b()
				.a(DialogEffect.Flipv)
				.c(this.getString(R.string.btn_ok))
				.a(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialogBuilder.dismiss();
					}
				}).show();
	}

	String messageText;
	private String serialkey = "";
	
	private String doctorUserId;
	private String patientName = "";
	
}
