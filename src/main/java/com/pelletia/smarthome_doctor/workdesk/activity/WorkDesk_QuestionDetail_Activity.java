/*
 * Shows one general consultation conversation and lets the doctor claim it or reply to it.
 * onCreate reads the consult and user details from the intent, fills the header, and registers
 * itself with PushMessageReceiverNEW.questionListeners. entry_mode "00" shows the claim bar, while
 * "01" and "02" show the reply bar; all three load history through QueryQuestionDetailTask.
 * Claiming runs the SOAP method "claimQuestion" behind a progress dialog, and replying runs
 * AnswerQuestionTask after trimming and a length check. Pushed messages for this consult are
 * appended to the chat; others raise notification id 1, which onResume cancels when its recorded
 * id matches. onDestroy unregisters the listener, and onStop stops the adapter's shared media
 * players.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.smarthome_doctor.MyApplication;
import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.baidupush.PushMessageReceiverNEW;
import com.pelletia.smarthome_doctor.baidupush.PushMessageReceiverNEW.onQuestionMessageListener;
import com.pelletia.smarthome_doctor.baidupush.PushNotifier;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.DensityUtil;
import com.pelletia.smarthome_doctor.util.Myprogress;
import com.pelletia.smarthome_doctor.util.PhoneUtil;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.adapter.QuestionChatMsgViewAdapter;
import com.pelletia.smarthome_doctor.workdesk.adapter.TitleListAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;
import com.pelletia.smarthome_doctor.workdesk.po.GraphicBo;
import com.pelletia.smarthome_doctor.workdesk.po.QuestionMessage;
import com.pelletia.smarthome_doctor.workdesk.po.SoundMeter;
import com.pelletia.smarthome_doctor.workdesk.util.SoapRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 功能描述：全科咨询详情
 */
public class WorkDesk_QuestionDetail_Activity extends BaseActivity implements
		View.OnClickListener, onQuestionMessageListener {
	RelativeLayout startBar;
	RelativeLayout replyBar;
	private Button claimButton;
	/** 全科咨询详情 顶部名称 **/
	TextView titleText;
	private final String logTag = "WorkDesk_QuestionDetail_Activity";
	/**
	 * Static, so each new instance of this activity replaces the reference held here.
	 */
	public static ListView chatList;
	/**
	 * Backing data for the chat list. onNewMessage appends incoming messages for this consult to
	 * it.
	 */
	List<ChatMsgEntity> chatMessages = new ArrayList<ChatMsgEntity>();
	EditText inputEdit;
	private TextView sendButton;
	/** 模板打开图标 **/
	ImageView refreshImage;
	private RelativeLayout anchorLayout;

	/** 年龄与性别 **/
	TextView ageText;
	TextView genderText;
	String shpUserAge;
	String shpUserGender;
	String shpUserPhone;
	String shpUserPhoto;
	String shpUserName;
	String shpUserId;
	private String consultId;
	private boolean recording = false;
	private boolean sending = false;
	private LinearLayout toolbarLayout;
	private LinearLayout voiceLayout;
	private LinearLayout extraLayout;
	private View recordView;
	private ImageView sendImage;
	private ImageView micImage;
	private LinearLayout voiceButtonLayout;
	private ImageView voiceImage;
	private SoundMeter soundMeter;
	private int pageNo = 1; // 页号
	int messageCount;
	String entryMode;
	private Handler handler = new Handler();
	SoapSerializationEnvelope envelope;
	Dialog progressDialog;
	String pendingText;
	private String draft = "";
	/**
	 * Kept in a field so the claim callback, which gets this activity, can reach the dialog.
	 */
	List<Map<String, String>> historyMaps = new ArrayList<Map<String, String>>();

	QuestionChatMsgViewAdapter chatAdapter;

	/** 模板弹窗 **/
	PopupWindow templatePopup;
	TitleListAdapter templateAdapter;
	private InputMethodManager inputMethodManager;
	private String pendingQuery = null;

	private String selectedTemplate = null;

	private boolean autoScroll = false;
	private boolean paused = false;

	private ArrayList<GraphicBo> imageAttachments = new ArrayList<GraphicBo>();

	/** 获取当前时间字符串 **/
	static String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so January reads 0 and becomes "1" after the +1.
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String monthText = month.length() == 1 ? "0" + month : month;
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String dayText = day.length() == 1 ? "0" + day : day;
		String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		String second = String.valueOf(calendar.get(Calendar.SECOND));
		// The StringBuffer only wraps a string that is already fully concatenated.
		return new StringBuffer().append(
				year + "-" + monthText + "-" + dayText + " " + hour + ":"
						+ minute + ":" + second).toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_detail);
		// 进入页面时隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Log.e("聊天详情页面", "onCreate");
		/** 从intent中获取详细资料 **/
		entryMode = getIntent().getStringExtra("entry_mode");
		consultId = getIntent().getStringExtra("consultId");
		shpUserId = getIntent().getStringExtra("ShpUserId");
		shpUserName = getIntent().getStringExtra("ShpUserName");
		shpUserPhone = getIntent().getStringExtra("ShpUserPhone");
		shpUserPhoto = getIntent().getStringExtra("ShpUserphoto");
		shpUserAge = getIntent().getStringExtra("ShpUserAge");
		shpUserGender = getIntent().getStringExtra("ShpUserGender");

		Log.e("聊天详情页面", "entry_mode" + entryMode + "consultId" + consultId
				+ "ShpUserAge" + shpUserAge + "ShpUserGender" + shpUserGender);
		/** 获取界面控件 **/
		titleText = (TextView) findViewById(R.id.commtitle);
		chatList = (ListView) findViewById(R.id.chat_detail_reply_list);
		chatList.setSelector(R.drawable.ll_bkg);
		sendButton = (TextView) findViewById(R.id.btn_send);
		refreshImage = (ImageView) findViewById(R.id.template_refresh);
		anchorLayout = (RelativeLayout) findViewById(R.id.chat_anchor_view);
		genderText = (TextView) findViewById(R.id.chat_detail_gender);
		ageText = (TextView) findViewById(R.id.chat_detail_age);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		sendButton.setOnClickListener(this);
		refreshImage.setOnClickListener(this);

		sendImage = (ImageView) findViewById(R.id.sendImage);
		recordView = findViewById(R.id.record_view);
		micImage = (ImageView) findViewById(R.id.mic_image);
		voiceImage = (ImageView) findViewById(R.id.take_voice);
		voiceButtonLayout = (LinearLayout) findViewById(R.id.voice_buttons);
		voiceLayout = (LinearLayout) findViewById(R.id.voice_input);
		toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
		extraLayout = (LinearLayout) findViewById(R.id.extra_input_layout);

		soundMeter = new SoundMeter();
		inputEdit = (EditText) findViewById(R.id.et_sendmessage);
		startBar = (RelativeLayout) findViewById(R.id.chat_detail_start);
		claimButton = (Button) findViewById(R.id.claim_button);
		replyBar = (RelativeLayout) findViewById(R.id.chat_detail_reply);
		// Gender code "00" shows 男 and "01" shows 女. Any other value, including null or empty,
		// leaves the label blank.
		if (!("").equals(shpUserGender) && "00".equals(shpUserGender)) {
			genderText.setText("男");
		} else if (!("").equals(shpUserGender) && "01".equals(shpUserGender)) {
			genderText.setText("女");
		} else {
			genderText.setText("");
		}
		// A non-empty age gets the 岁 suffix appended.
		if (!("").equals(shpUserAge)) {
			ageText.setText(shpUserAge + "岁");
		} else {
			ageText.setText("");
		}
		/** 设置问询者名字与电话号码 **/
		if (!shpUserName.equals(""))
			titleText.setText(shpUserName);
		else if (!shpUserPhone.equals(""))
			titleText.setText(PhoneUtil.maskPhoneNumber(shpUserPhone));
		else
			titleText.setText("咨询记录详情");
		claimButton.setOnClickListener(this);
		/* 将该Activity加入监听队列 */
		PushMessageReceiverNEW.questionListeners.add(this);

		// entry_mode must be present, or equals is called on null. A value other than "00", "01"
		// or "02" shows neither bar and loads no history. Notifications raised below open this
		// screen with "02".
		if (entryMode.equals("00")) {
			startBar.setVisibility(View.VISIBLE);
			replyBar.setVisibility(View.GONE);
			// 历史记录信息
			QueryQuestionDetailTask task = new QueryQuestionDetailTask(this);
			task.execute(consultId);
		} else if (entryMode.equals("01") || entryMode.equals("02")) {
			replyBar.setVisibility(View.VISIBLE);
			startBar.setVisibility(View.GONE);
			// 历史记录信息
			QueryQuestionDetailTask task = new QueryQuestionDetailTask(this);
			task.execute(consultId);
		}
	}

	@Override
	protected void onDestroy() {
		/* 将该Activity消除监听队列 */
		PushMessageReceiverNEW.questionListeners.remove(this);

		// Unregistering before super.onDestroy stops the push receiver from calling onNewMessage
		// on a destroyed activity.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
	}

	@Override
	protected void onResume() {

		super.onResume();
		// AppConfig.currentAccount holds the consult id of the last notification raised in
		// onNewMessage. Because every notification uses id 1, opening that consult cancels the
		// single pending one.
		if (AppConfig.currentAccount != null
				&& AppConfig.currentAccount.equals(consultId)) {
			// 删除该咨询的通知
			MyApplication.getInstance().getNotificationManager().cancel(1);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// mediaPlayers is a static map on the adapter. Each player still playing is stopped and
		// the map is emptied, so voice clips do not keep playing once this screen is no longer
		// visible.
		Set<Map.Entry<String, MediaPlayer>> entry = QuestionChatMsgViewAdapter.mediaPlayers
				.entrySet();
		for (Map.Entry<String, MediaPlayer> en : entry) {
			MediaPlayer player = en.getValue();
			if (player.isPlaying()) {
				player.stop();
			}
		}
		QuestionChatMsgViewAdapter.mediaPlayers.clear();
	}

	/** 显示模板选择框 */
	private void showTemplatePopup(Context context) {
		// Builds the same popup as the health-advice screen. The differences are template type
		// "02" and this screen's own callback and listener classes.
		View popupView = LayoutInflater.from(context).inflate(
				R.layout.querytemplate, null);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 160);
		popupView.setLayoutParams(params);
		final TextView hintText = (TextView) popupView.findViewById(R.id.hint);
		final ProgressBar progressBar = (ProgressBar) popupView
				.findViewById(R.id.refresh);
		ListView list = (ListView) popupView.findViewById(R.id.query_template_list);

		final List<Map<String, Object>> templateInfo = new ArrayList<Map<String, Object>>();

		List<String> params1 = new ArrayList<String>();
		if (!"".equals(AppConfig.currentUserInfo.getUserId())) {
			params1.add(AppConfig.currentUserInfo.getUserId());
			params1.add("02");
			SoapRequest templateRequest = new SoapRequest(
					AppConfig.templetBaseUrl2, AppConfig.templetUrl2,
					"queryTempletByType", params1);
			QuestionDetailTemplateCallback callback1 = new QuestionDetailTemplateCallback(this, progressBar,
					hintText, templateInfo, context, list);
			templateRequest.execute(callback1);
		}

		templatePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 170.0F));
		templatePopup.setFocusable(true);
		templatePopup.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x0000);
		templatePopup.setBackgroundDrawable(dw);
		// 显示窗口的设置
		templatePopup.showAtLocation((View) findViewById(R.id.chat_anchor_view),
				Gravity.BOTTOM, 0, anchorLayout.getHeight()
						+ DensityUtil.dip2px(context, 6.0F));
		// 设置popupWindow的消失监听
		templatePopup.setOnDismissListener(new QuestionDetailPopupDismissListener(this));

		list.setOnItemClickListener(new QuestionDetailTemplateItemClickListener(this,
				templateInfo));

		popupView.findViewById(R.id.new_template).setOnClickListener(
				new QuestionDetailTemplateClickListener(this, context));
	}

	/**
	 * 将软键盘隐藏
	 */
	private void hideKeyboard() {
		// Skips the call when the window is already in the hidden state. It also needs a focused
		// view for the window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 使用短暂的Toast显示消息.
	 * 
	 * @param msg
	 *            Toast的内容
	 * 
	 */
	@SuppressLint("ShowToast")
	final void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示内容对话框.
	 * 
	 * @param confirmText
	 *            确认内容
	 */
	public final void showErrorDialog(String confirmText) {
		// The dismiss listener gets the builder so it can close this dialog. showNoticeDialog
		// instead attaches QuestionDetailFinishListener, which is given only the activity.
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this,
				R.style.dialog_untran);
		dialogBuilder
				.a(getString(R.string.dynamic))
				.a(getResources().getColor(
						com.pelletia.smarthome_doctor.R.color.txt_blue))
				.a()
				.b(confirmText)
				.b(getResources().getColor(
						com.pelletia.smarthome_doctor.R.color.txt_blue))
				.a(getResources().getDrawable(R.drawable.shape))
				.a(false)
				.b()
				.a(DialogEffect.Flipv)
				.c(getString(R.string.ok))
				.a(new QuestionDetailDialogDismissListener(this, dialogBuilder))
				.show();
	}

	/**
	 * 警告对话框
	 * 
	 * @param alertText
	 *            提示内容
	 */
	public final void showNoticeDialog(String alertText) {
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this,
				R.style.dialog_untran);
		dialogBuilder
				.a(getString(R.string.dynamic))
				.a(getResources().getColor(
						com.pelletia.smarthome_doctor.R.color.txt_blue))
				.a()
				.b(alertText)
				.b(getResources().getColor(
						com.pelletia.smarthome_doctor.R.color.txt_blue))
				.a(getResources().getDrawable(R.drawable.shape)).a(false)
				.b()
				.a(DialogEffect.Flipv)
				.c(getString(R.string.ok))
				.a(new QuestionDetailFinishListener(this)).show();
	}

	public void backtopre(View v) {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// As on the health-advice screen, any result code 99 reopens the template popup whatever
		// the request was.
		switch (resultCode) {
		case 99:
			hideKeyboard();
			showTemplatePopup(this);
			refreshImage.setImageResource(R.drawable.refresh_tip);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.template_refresh:
			// 软键盘缩回，弹出建议模板框
			hideKeyboard();
			showTemplatePopup(this);
			refreshImage.setImageResource(R.drawable.refresh_tip);
			break;
		case R.id.btn_send:
			/** 发送消息功能 **/
			/** 获取EditText中的内容 **/
			String reply = inputEdit.getText().toString().trim();
			/** 用于判断用户是否仅输入了空格 **/
			int spaceInput = inputEdit.getText().toString().trim().length();
			// Text that is empty after trimming, including input made only of spaces, is rejected
			// with a toast.
			if (reply.length() <= 0) {
				if (spaceInput != reply.length()) {
					showToast(getString(R.string.input_space));
				} else {
					showToast(getString(R.string.input_null));
				}

			} else {
				// The limit is 150 chars after trimming, so 150 characters plus surrounding spaces
				// is still accepted.
				if (reply.length() > 150) {
					showToast(getString(R.string.input_limit));
				} else {
					// Nothing is sent when the user id is empty. The task arguments go in the
					// order consult id, reply, doctor id, user id.
					if (!"".equals(AppConfig.currentUserInfo.getUserId())) {
						AnswerQuestionTask answerQuestionTask = new AnswerQuestionTask(
								this);
						answerQuestionTask.execute(consultId, reply,
								AppConfig.currentUserInfo.getUserId(), shpUserId);
					}
				}
			}
			break;
		case R.id.claim_button:
			if (!"".equals(AppConfig.currentUserInfo.getUserId())) {
				List<String> params1 = new ArrayList<String>();
				params1.add(consultId);
				params1.add(AppConfig.currentUserInfo.getUserId());
				SoapRequest templateRequest = new SoapRequest(
						AppConfig.allConsultBaseUrl, AppConfig.allConsultUrl,
						"claimQuestion", params1);
				// 添加请数据对话框
				new Myprogress(this);
				progressDialog = Myprogress.createDialog(getString(R.string.loading));
				progressDialog.show();
				QuestionDetailSendCallback callback1 = new QuestionDetailSendCallback(this);
				templateRequest.execute(callback1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNewMessage(QuestionMessage newMessage) {
		Log.e("全科咨询聊天页面，收到新消息：",
				"messageID" + newMessage.getID() + " ,message"
						+ newMessage.getQuestion());
		String id = newMessage.getID();
		// Only messages whose id equals this consult are shown in the chat. Every other message
		// can become a system notification.
		if (this.consultId.equals(id)) {
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setText(newMessage.getQuestion());
			// Keeps the first 19 characters, the length of a "yyyy-MM-dd HH:mm:ss" timestamp. A
			// shorter time string makes substring throw.
			entity.setDate(newMessage.getTime().substring(0, 19));
			entity.setName(shpUserName);
			entity.setPhoto(shpUserPhoto);
			entity.setMsgType(true);
			chatMessages.add(entity);
			// This refresh relies on chatAdapter having been set up over chatMessages before a
			// message arrives.
			chatAdapter.notifyDataSetChanged();
		} else if (MyApplication.getInstance()
				.getPrefs("switch_button_status").getSwitchInformation()) {
			/* 判断设置中是否打开了通知开关 */
			MyApplication application = MyApplication.getInstance();

			/* 获得通知的内容 */
			String contentText = "全科咨询:" + newMessage.getQuestion();
			int icon = R.drawable.alertmessage;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, contentText,
					when);
			/* 设置点击通知之后自动取消 */
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			/* 根据设置中的开启情况 选择提醒方式是铃声还是震动 */
			if (MyApplication.getInstance()
					.getPrefs("switch_button_status").getSwitchSound()) {
				// Sound and vibration are each OR-ed into defaults from their own switch, so
				// either, both or neither may be set.
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (MyApplication.getInstance()
					.getPrefs("switch_button_status").getSwitchVibrate()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			notification.contentView = null;
			// Reopens this activity in mode "02" with only the sender's name. The empty phone, age
			// and gender extras make onCreate leave those labels blank or fall back to the name
			// for the title.
			Intent intent = new Intent(this, WorkDesk_QuestionDetail_Activity.class);
			intent.putExtra("consultId", newMessage.getID());
			intent.putExtra("entry_mode", "02");
			intent.putExtra("ShpUserId", "");
			intent.putExtra("ShpUserName", newMessage.getName());
			intent.putExtra("ShpUserPhone", "");
			intent.putExtra("ShpUserphoto", "");
			intent.putExtra("ShpUserAge", "");
			intent.putExtra("ShpUserGender", "");
			// CLEAR_TOP together with NEW_TASK routes the tap to a single instance of this screen
			// instead of stacking another on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.e("页面liaotian详情页面", "22222");
			// Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites the
			// extras of the previous pending intent. FLAG_IMMUTABLE is required for pending
			// intents on newer platform versions.
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			/* 设置该通知 点击通知之后 加载到 咨询详情页面 */
			notification = PushNotifier.setLatestEventInfo(notification, MyApplication.getInstance(),
					"安康宝-医生端", contentText, contentIntent);
			// 生成并发出该Notification
			application.getNotificationManager().notify(1, notification);
			// 记录当前通知的消息体ID，用于聊天详情页面被打开时取消该通知
			AppConfig.currentAccount = newMessage.getID();
		}

	}
}
