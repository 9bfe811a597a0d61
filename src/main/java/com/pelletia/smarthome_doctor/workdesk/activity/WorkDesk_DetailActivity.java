/*
 * Shows the consultation services of one patient for a doctor, loaded a page at a time by
 * PatientListTask, with a footer holding the latest health advice. The statuses in services change
 * from three sources. ChatActivity calls back through isReply and isendchat. Easemob new-message
 * events are matched by their "tty" attribute. A local "test_phonestateUpdate" broadcast fills the
 * phone fields, which onResume then applies. The chat listener and broadcast receiver are
 * registered in onCreate and removed in onDestroy; the Easemob listener is registered in onResume
 * and removed in onStop, so events only arrive while the screen is visible.
 */
package com.pelletia.smarthome_doctor.workdesk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.chat.activity.ChatActivity;
import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientDetailActivity;
import com.pelletia.smarthome_doctor.phone.LoginUIActivity;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.NetworkUtil;
import com.pelletia.smarthome_doctor.util.TimeUtil;
import com.pelletia.smarthome_doctor.workdesk.adapter.WorkDesk_Detail_ListAdapter;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;
import com.pelletia.smarthome_doctor.workdesk.view.mylistview.MyXListView;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkDesk_DetailActivity extends LoginUIActivity implements
		AdapterView.OnItemClickListener, ChatActivity.Isendchatlistener, MyXListView.IXListViewListener,
		EMEventListener {
	MyXListView listView;
	LinearLayout noNetworkLayout;
	private TextView updateTimeText;
	TextView adviceTimeText;
	private TextView detailText;
	private TextView authorizeText;
	List<PatientServiceBo> services = new ArrayList<PatientServiceBo>();
	String refreshMode = "frist";
	Dialog loadingDialog;
	int pageNo = 1;
	String shpUserId;
	String isEmpowerDoctor;
	String shpUserName;
	String patientPhoto;
	String patientPhone;
	WorkDesk_Detail_ListAdapter adapter;
	private Gson gson = new Gson();
	TextView latestUpdateText;
	TextView adviceText;
	private View footerView;
	private Handler handler;
	String currentStatus;
	private Button consultButton, replyButton;

	List<PatientServiceBo> pendingServices = new ArrayList<PatientServiceBo>();

	/**
	 * Empty strings mean no phone update; onResume acts only when both are non-empty, and the
	 * values stay set afterwards, so every later resume applies the same status again.
	 */
	String phoneServiceId = "";
	String phoneType = "";

	@Override
	public void isReply(boolean isSuccess, boolean isSend, String content,
			String name, String serviceId) {
		if (services.size() > 0) {
			// Only callbacks whose name equals this patient's id are applied; every service with
			// the matching id is updated, since the loop does not stop at the first hit.
			if (shpUserId != null && name.equals(shpUserId)) {
				for (int i = 0; i < services.size(); i++) {
					if (services.get(i).getServiceId().equals(serviceId)) {
						// 发送失败
						if (!isSend) {
							services.get(i).setStatus("00");
						}
						// 发送成功
						else {
							// When isSend is true but isSuccess is false the status is left as it
							// was.
							if (isSuccess) {
								services.get(i).setStatus("01");
							}
						}

						// The sentinel contents mark image and voice replies; any other content is
						// stored as text in a {"msg": content} map with remark "00".
						if (content.equals("REPLYCONTENT_IMAGE")) {
							services.get(i).setRemark("01");
						} else if (content.equals("REPLYCONTENT_VOICE")) {
							services.get(i).setRemark("02");
						} else {
							services.get(i).setRemark("00");
							Map<String, String> contentMap = new HashMap<String, String>();
							contentMap.put("msg", content);
							// "ActionCode00" is still stored as text, but it also forces status
							// "01" and address "1", the same pair isendchat sets.
							if(content.equals("ActionCode00"))
							{
								services.get(i).setStatus("01");
								services.get(i).setAddress("1");
							}
							services.get(i).setContent(contentMap);
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public void isendchat(String serviceId) {
		if (services.size() > 0) {
			// An empty service id is ignored; otherwise every matching service gets status "01"
			// and address "1".
			if (!serviceId.equals("")) {
				for (int i = 0; i < services.size(); i++) {
					if (services.get(i).getServiceId().equals(serviceId)) {
						services.get(i).setStatus("01");
						services.get(i).setAddress("1");
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workdesk_detail);
		shpUserId = getIntent().getStringExtra("ShpUserId");
		// The chat screen opened from this screen's chat cards reports its replies here.
		ChatActivity.sendChatListener = this;
		isEmpowerDoctor = getIntent().getStringExtra("IsEmpowerDoctor");
		shpUserName = getIntent().getStringExtra("ShpUserName");
		patientPhoto = getIntent().getStringExtra("patient_photo");
		patientPhone = getIntent().getStringExtra("patient_phone");
		doctorId = getIntent().getStringExtra("DoctorId");
		doctorName = getIntent().getStringExtra("DoctorName");
		
		
		final TextView titleText = (TextView) findViewById(R.id.tv_title_name);
		titleText.setText(shpUserName);
		detailText = (TextView) findViewById(R.id.btn_titil_more);
		detailText.setVisibility(View.VISIBLE);
		detailText.setText("Ta的详情");
		listView = (MyXListView) findViewById(R.id.listView);
		noNetworkLayout = (LinearLayout) findViewById(R.id.zhangqd_nettext);
		authorizeText = (TextView) findViewById(R.id.patient_authorize_text);

		// The footer is inflated and its views looked up before addFooterView, so onResume can
		// fill the advice texts later.
		footerView = getLayoutInflater().inflate(R.layout.list_tag_item, null);
		updateTimeText = (TextView) footerView
				.findViewById(R.id.myinfo_jiankang_updatetime);
		adviceTimeText = (TextView) footerView
				.findViewById(R.id.myinfo_jiankangdate);
		latestUpdateText = (TextView) footerView
				.findViewById(R.id.myinfo_jiankangupdate);

		adviceText = (TextView) footerView
				.findViewById(R.id.myinfo_updatejiankangjianyi);

		consultButton = (Button) footerView.findViewById(R.id.btn_history);
		replyButton = (Button) footerView.findViewById(R.id.btn_reply);
		listView.setPullLoadEnable(true);
		listView.addFooterView(footerView);
		detailText.setOnClickListener(this);
		// Only the value "1" hides the authorisation note; any other value, including null, shows
		// the doctor's name with the suffix.
		if ("1".equals(isEmpowerDoctor)) {
			authorizeText.setVisibility(View.GONE);
		} else {
			authorizeText.setVisibility(View.VISIBLE);
			authorizeText.setText(doctorName + "授权");
		}
		handler = new Handler();
		// Without a network nothing is requested and the no-network layout is shown instead.
		if (NetworkUtil.isNetworkAvailable(this)) {
			loadServices();
		} else {
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this, 1);
		listView.setfirstFreshTime("");
		consultButton.setOnClickListener(new HealthSuggestClickListener(this));
		filter = new IntentFilter();
		filter.addAction("test_phonestateUpdate");
		phoneUpdateReceiver = new WorkDesk_DetailActivity$PhoneUpdateLocalBroadcastReceiver(this);

		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(phoneUpdateReceiver, filter);
		AppConfig.activeContext = WorkDesk_DetailActivity.this;
	}

	private String doctorId;
	private String doctorName;

	final void loadServices() {
		// Arguments are passed as strings in this order: current user id, patient id, the
		// empowerment flag and the page number, so pageNo 1 is sent as "1";
		// AppConfig.currentUserInfo must already be set.
		new PatientListTask(this).execute(new String[] {
				AppConfig.currentUserInfo.getUserId(), shpUserId, isEmpowerDoctor,
				String.valueOf(pageNo) });
	}

	@Override
	public void onRefresh() {
		// Both list callbacks post their runnable after a 2000 ms delay on the handler created in
		// onCreate.
		handler.postDelayed(new LoadMoreRunnable(this), 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new RefreshRunnable(this), 2000);
	}

	private int findServiceIndex(String seId) {
		// Returns the index of the first service with the given id, or -1 when there is no match
		// or the list is null or empty.
		if (services != null && services.size() > 0) {
			for (int i = 0; i < services.size(); i++) {
				if (services.get(i).getServiceId().equals(seId)) {
					return i;
				}
			}
		}
		return -1;
	}

	static void stopRefreshing(WorkDesk_DetailActivity activity) {
		// Ends both the pull-to-refresh and the load-more indicators, whichever of them was
		// running.
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The footer is updated only when headerParams has non-empty advice; onPause clears the
		// map, so a resume without new advice leaves the old footer text in place.
		if (AppConfig.headerParams.get("healthAdvice") != null
				&& !"".equals(AppConfig.headerParams.get("healthAdvice"))) {
			// splitDateTime yields two parts: [0] follows the "最新更新" label and [1] fills the
			// date text.
			String[] timeParts = TimeUtil.splitDateTime(AppConfig.headerParams.get("time"));
			
			latestUpdateText.setText("最新更新 " + timeParts[0]);
			adviceTimeText
					.setText(timeParts[1]);
			adviceText.setText(AppConfig.headerParams.get("healthAdvice"));
		}

		if (!phoneServiceId.equals("") && !phoneType.equals("")) {
			int servicePosition1 = findServiceIndex(phoneServiceId);
			// Only phone type "00" is acted on, and it marks the found service with status "02".
			if (phoneType.equals("00") && servicePosition1 != -1) {
				services.get(servicePosition1).setStatus("02");
				adapter.notifyDataSetChanged();
			}
		}
		EMChatManager
				.getInstance()
				.registerEventListener(
						this,
						new EMNotifierEvent.Event[] {
								EMNotifierEvent.Event.EventNewMessage,
								EMNotifierEvent.Event.EventDeliveryAck,
								EMNotifierEvent.Event.EventReadAck });
	}

	private WorkDesk_DetailActivity$PhoneUpdateLocalBroadcastReceiver phoneUpdateReceiver;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onDestroy() {
		// Clearing only when the listener is still this instance avoids wiping a registration made
		// by a newer instance.
		if (ChatActivity.sendChatListener == this) {
			ChatActivity.sendChatListener = null;
		}
		if (broadcastManager != null && phoneUpdateReceiver != null) {
			broadcastManager.unregisterReceiver(phoneUpdateReceiver);
		}
		if (adapter != null) {
			adapter.stopPlayer();
		}
		super.onDestroy();
	}

	public final void showEmptyState(String msg) {
		// Only the exact no-network string reveals the no-network layout; any other message is
		// ignored.
		if (msg.equals(getString(R.string.no_network))) {
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	public void backtopre(View v) {
		this.onBackPressed();
	}

	private LocalBroadcastManager broadcastManager;
	private IntentFilter filter;

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: {
			EMMessage message = (EMMessage) event.getData();
			String username = null;
			// 群组消息
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				// Group messages are keyed by the group in getTo, one-to-one messages by the
				// sender.
				username = message.getTo();
			} else {
				username = message.getFrom();
			}

			String tty = "";
			try {
				// When reading "tty" throws EaseMobException, services stay unchanged and only a
				// debug log is written.
				tty = message.getStringAttribute("tty").toString();
				if (services.size() > 0) {
					if (!tty.equals("")) {
						for (int i = 0; i < services.size(); i++) {
							if (services.get(i).getServiceId().equals(tty)) {
								// A new message always resets the matching service to status "00";
								// the remark then records the type: "01" image, "02" voice, "00"
								// text.
								services.get(i).setStatus("00");
								switch (message.getType()) {
								case IMAGE:
									services.get(i).setRemark("01");
									break;
								case VOICE:
									services.get(i).setRemark("02");
									break;
								case TXT:
									String contentbody = ((TextMessageBody) message
											.getBody()).getMessage();
									// An "ActionCode00" text only sets address "1" and leaves the
									// previous remark and content in place.
									if(contentbody.equals("ActionCode00"))
									{
										services.get(i).setAddress("1");
									}else {
										
										contentbody = ((TextMessageBody) message
												.getBody()).getMessage();

										services.get(i).setRemark("00");
										Map<String, String> contentMap = new HashMap<String, String>();
										contentMap.put("msg", contentbody);
										services.get(i).setContent(contentMap);
									}
									
									break;

								default:
									break;
								}
							}
						}

					}
				}

			} catch (EaseMobException e) {
				Log.d("EMMessage解析错误", "EMMessageerror");
				e.printStackTrace();
			}
			if (adapter != null) {
				// The refresh goes through runOnUiThread, so the adapter is updated on the UI
				// thread whichever thread delivers the event.
				this.runOnUiThread(new AdapterRefreshRunnable(this));// 刷新UI
			}

			break;
		}

		case EventDeliveryAck: {
			event.getData();
			break;
		}

		case EventReadAck: {
			event.getData();
			break;
		}

		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		AppConfig.headerParams.clear();

	}

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
	}

	@Override
	protected void onStop() {
		// Unregistering here pairs with the registration in onResume, so no Easemob events reach a
		// stopped screen.
		EMChatManager.getInstance().unregisterEventListener(this);
		if (adapter != null) {
			adapter.pausePlayer();
		}
		super.onStop();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String addmemoinfo = bundle.getString("addMemoInfo");
			// Only RESULT_OK is handled, and data must then be non-null; the position defaults to
			// -1, so a missing extra or an empty memo leaves services untouched.
			int itemposition = bundle.getInt("itemposition", -1);
			if (itemposition != -1) {
				if (addmemoinfo != null && !"".equals(addmemoinfo)) {
					services.get(itemposition).setRemark(addmemoinfo);
					adapter.notifyDataSetChanged();
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titil_more:
			Intent intentHistory = new Intent(WorkDesk_DetailActivity.this,
					MyPatientDetailActivity.class);

			Bundle bundleHistory = new Bundle();
			bundleHistory.putString("userId", shpUserId);
			// An 11-digit number matching the pattern is masked as the first three characters,
			// "****", then characters 8 to 10, so "13812345678" becomes "138****678"; other names
			// pass unchanged.
			bundleHistory.putString("name", shpUserName.matches("^[1][3,4,5,8][0-9]{9}$")?
					shpUserName.substring(0, 3) + "****" + shpUserName.substring(8, 11):
					shpUserName);
			String sexHistory = "";
			if ("".equals("01")) {
				sexHistory = "性别";
			} else if ("01".equals("01")) {
				sexHistory = "女";
			} else {
				sexHistory = "男";
			}
			bundleHistory.putString("gender", sexHistory);
			if ("".equals("25")) {
				bundleHistory.putString("age", "XX");
			} else {
				bundleHistory.putString("age", "25");
			}
			bundleHistory.putString("isExclusive", "1");
			bundleHistory.putString("moblePhone", patientPhone);
			bundleHistory.putString("DeskListForUsersPhotoes", patientPhoto);
			bundleHistory.putInt("isComeType", 1);
			intentHistory.putExtras(bundleHistory);
			this.startActivity(intentHistory);

			break;
		case R.id.zhangqd_nettext:
			// Retrying reloads from page 1 in "FRESH" mode, and only when a network is available.
			if (NetworkUtil.isNetworkAvailable(this)) {

				refreshMode = "FRESH";
				pageNo = 1;
				loadServices();

			}
			break;
		}

	}
}
