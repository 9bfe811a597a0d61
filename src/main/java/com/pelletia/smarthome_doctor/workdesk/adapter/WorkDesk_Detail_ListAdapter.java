/*
 * Binds a list of PatientServiceBo records to four card layouts: chat entries, phone entries, and
 * two kinds of monitoring entries chosen by the record's moni code. getView inflates a layout and
 * caches its widgets in a ViewHolder the first time. On every call it then sets labels, button
 * visibility, enabled state, background and content text from the record's type, status, remark,
 * address and authorization fields, and installs per-row click listeners. The adapter also keeps
 * shared playback state (player, isplaying, the control button, the player area) for pausePlayer,
 * stopPlayer and getMusicTime, plus a per-row PlayerisShow flag that hidepalycontrol and
 * showpalycontrol toggle. The public fields, IsEmpowerDoctor above all, must be assigned before
 * rows are drawn or activities are launched.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.phone.CallOutActivity;
import com.pelletia.smarthome_doctor.util.PhoneUtil;
import com.pelletia.smarthome_doctor.util.TimeUtil;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.po.PatientServiceBo;
import com.pelletia.smarthome_doctor.workdesk.util.AudioPlayer;
import com.pelletia.smarthome_doctor.workdesk.util.SoapRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Implements OnClickListener so that buttons have a listener while a view is first built; getView
 * replaces each of those with a dedicated listener object before it returns.
 */
public class WorkDesk_Detail_ListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater mInflater;
	List<PatientServiceBo> data;
	/**
	 * View type ids returned by getItemViewType. They must stay in 0..3 because getViewTypeCount
	 * reports 4, and the ListView hands a recycled view only to a row of the same type, which
	 * keeps each cached ViewHolder matched to the layout it was built from.
	 */
	private final static int TYPE_PHOTO = 0;
	private final static int TYPE_PHONE = 1;
	private final static int TYPE_RED = 2;
	private final static int TYPE_YELLOW = 3;

	/**
	 * Entries for the recording-list dialog; showpdialogbytype clears them and resets
	 * current_selectrecord to 0 each time that dialog opens.
	 */
	List<Map<String, String>> recordInfos = new ArrayList<Map<String, String>>();
	/**
	 * IsEmpowerDoctor is compared with "0" in each card branch of getView, so it must be non-null
	 * before the list is drawn; ShpUserId is sent as the patient_id extra by toSomeActivity and
	 * toFetalActivity.
	 */
	public String IsEmpowerDoctor,ShpUserId,ShpUserName,patient_photo,patient_phone;
	TextView player_timeprogress,tev_tishi_recorddialog;
	Context mContext;
	int current_selectrecord = 0;
	SoapRequest myAsyncTask;
	RecordListAdapter recordAdapter;
	ListView liv_playrecord;
	AudioPlayer player;
	ProgressBar pro_queryrecordlist;
	List<String> params = new ArrayList<String>();
	SeekBar playback_seekbar;
	/**
	 * Stores the caller's list reference itself, so later changes by the caller appear after
	 * notifyDataSetChanged, and the PlayerisShow flags written by this adapter land in the
	 * caller's records.
	 */
	public WorkDesk_Detail_ListAdapter(Context context,
			List<PatientServiceBo> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		mContext = context;
	}

	/**
	 * Chooses the layout from the numeric type: 0 gives the chat layout, 1 the phone layout, and
	 * any other number a monitoring card. Integer.valueOf throws NumberFormatException for a
	 * non-numeric type, so every record needs a numeric type string.
	 */
	private View createViewBydata(PatientServiceBo data) {
		View view = null;
		switch(Integer.valueOf(data.getType()))
		{
			case 0:
				view = mInflater.inflate(R.layout.workdesk_detail_item_chat, null);
				break;
			case 1:
				view = mInflater.inflate(R.layout.workdesk_detail_item_phone, null);
				break;
			default:
				// Moni "01" takes the item_red layout; getItemViewType maps the same case to
				// TYPE_YELLOW, so the two methods must be changed together to keep recycling
				// consistent.
				if(data.getMoni().equals("01"))
					view = mInflater.inflate(R.layout.workdesk_detail_item_red, null);
				else
					view = mInflater.inflate(R.layout.workdesk_detail_item_yellow, null);
				break;
		}
		return view;
	}

	/**
	 * Playback state shared with pausePlayer and the row listeners: palyer_controlbtn must be set
	 * whenever isplaying is true, because pausePlayer changes its icon. serviceIDforPhone and
	 * phonetype start empty and are sent as extras by startVoipCall.
	 */
	ImageView palyer_controlbtn;
	String serviceIDforPhone = "";
	String phonetype = "";
	boolean isplaying = false;
	int cuurent_checkplay_position;
	/**
	 * Empty. Every button given this adapter as its listener in getView gets a dedicated listener
	 * later in the same call, so real clicks are handled by those listener classes.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Builds or reuses the row view, then binds it. Binding picks a branch by type string ("0"
	 * chat, "1" phone, otherwise moni "01" versus any other value), and that branch reads holder
	 * fields that were filled only by the matching creation branch. A holder from another branch
	 * has null fields there, so it relies on getItemViewType recycling to return a view built for
	 * the same kind of row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		PatientServiceBo localPatientServiceBo = (PatientServiceBo) data.get(position);
		Map<String, String> map = localPatientServiceBo.getContent();
		// Index 0 feeds the day label and index 1 the time label, so splitDateTime must return at
		// least two parts for every record time.
		String[] timeFormat= TimeUtil.splitDateTime(localPatientServiceBo.getTime());
		// One Intent per call, handed to the chat, memo and picture-list listeners built below for
		// this row.
		final Intent intent = new Intent();

		// A fresh view gets its widgets looked up and stored in a holder that is tagged on the
		// view. A recycled view reuses that holder, so the lookups run once per view rather than
		// once per bind.
		if (convertView == null) {
			holder = new ViewHolder(this, (byte) 0);
			convertView = createViewBydata(localPatientServiceBo);

			// These widgets are looked up for every layout. contextLayout, userText, dayText,
			// timeText and contentText are written in every binding branch, so each of the four
			// layouts must contain them.
			holder.chatImage = (ImageView)convertView.findViewById(R.id.chat_image);
			holder.contextLayout = (RelativeLayout)convertView.findViewById(R.id.chat_context);
			holder.dateText = (TextView)convertView.findViewById(R.id.chat_date);
			holder.userText = (TextView)convertView.findViewById(R.id.chat_user);
			holder.timeText = (TextView)convertView.findViewById(R.id.chat_time);
			holder.dayText = (TextView)convertView.findViewById(R.id.chat_day);
			holder.contentText = (TextView)convertView.findViewById(R.id.workdesk_detail_chat_content);

			// The button tags hold the position at creation time only; the listeners installed
			// during binding carry the current position themselves.
			if (localPatientServiceBo.getType().equals("0")) {
				holder.chatRecordBtn = (TextView)convertView.findViewById(R.id.tybchat_record_btn);
				holder.chatDetailBtn = (TextView)convertView.findViewById(R.id.tybchat_detail_btn);
				holder.chatRecordBtn.setOnClickListener(this);
				holder.chatDetailBtn.setOnClickListener(this);
				holder.chatRecordBtn.setTag(Integer.valueOf(position));
				holder.chatDetailBtn.setTag(Integer.valueOf(position));
			} else if (localPatientServiceBo.getType().equals("1")) {
				holder.phoneFromText = (TextView)convertView.findViewById(R.id.phone_from_text);
				holder.phoneDetailBtn = (TextView)convertView.findViewById(R.id.tybphone_detail_btn);
				holder.phonePlaybackBtn = (TextView)convertView.findViewById(R.id.tybphone_playback_btn);
				holder.phoneCallPatientBtn = (TextView)convertView.findViewById(R.id.tybphone_callpatient_btn);
				holder.phoneCallBtn = (TextView)convertView.findViewById(R.id.tybphone_call_btn);
				holder.playerSeekBar = (SeekBar)convertView.findViewById(R.id.palye_seekbar);
				holder.playerControl = (RelativeLayout)convertView.findViewById(R.id.workdesk_player_control);
				holder.playerControlBtn = (ImageView)convertView.findViewById(R.id.player_controlbtn);
				holder.playerTimeText = (TextView)convertView.findViewById(R.id.player_time);
				holder.phoneDetailBtn.setOnClickListener(this);
				holder.phonePlaybackBtn.setOnClickListener(this);
				holder.phoneCallPatientBtn.setOnClickListener(this);
				holder.phoneCallBtn.setOnClickListener(this);
				holder.phoneDetailBtn.setTag(Integer.valueOf(position));
				holder.phonePlaybackBtn.setTag(Integer.valueOf(position));
				holder.phoneCallPatientBtn.setTag(Integer.valueOf(position));
				holder.phoneCallBtn.setTag(Integer.valueOf(position));
			} else {
				// Monitoring cards: moni "01" gets four ctrl buttons, other values three upload
				// buttons, and both get the inline player seek bar, control button and time text.
				holder.dataList = (ListView)convertView.findViewById(R.id.workdesk_detail_data_list);
				if (localPatientServiceBo.getMoni().equals("01")) {
					holder.ctrlDetailBtn = (TextView)convertView.findViewById(R.id.workdesk_detail_ctrl_btn1);
					holder.ctrlCallBtn = (TextView)convertView.findViewById(R.id.workdesk_detail_ctrl_btn2);
					holder.ctrlPlaybackBtn = (TextView)convertView.findViewById(R.id.workdesk_detail_ctrl_btn3);
					holder.ctrlDealBtn = (TextView)convertView.findViewById(R.id.workdesk_detail_ctrl_btn4);
					holder.playerSeekBar = (SeekBar)convertView.findViewById(R.id.palye_seekbar);
					holder.playerControl = (RelativeLayout)convertView.findViewById(R.id.workdesk_player_control);
					holder.playerControlBtn = (ImageView)convertView.findViewById(R.id.player_controlbtn);
					holder.playerTimeText = (TextView)convertView.findViewById(R.id.player_time);
					holder.ctrlDetailBtn.setOnClickListener(this);
					holder.ctrlCallBtn.setOnClickListener(this);
					holder.ctrlPlaybackBtn.setOnClickListener(this);
					holder.ctrlDealBtn.setOnClickListener(this);
					holder.ctrlDetailBtn.setTag(Integer.valueOf(position));
					holder.ctrlCallBtn.setTag(Integer.valueOf(position));
					holder.ctrlPlaybackBtn.setTag(Integer.valueOf(position));
					holder.ctrlDealBtn.setTag(Integer.valueOf(position));
				} else {
					holder.uploadDetailBtn = (TextView)convertView.findViewById(R.id.workdesk_detail_upload_btn1);
					holder.uploadCallBtn = (TextView)convertView.findViewById(R.id.workdesk_detail_upload_btn2);
					holder.uploadPlaybackBtn = (TextView)convertView.findViewById(R.id.workdesk_detail_upload_btn3);
					holder.playerSeekBar = (SeekBar)convertView.findViewById(R.id.palye_seekbar);
					holder.playerControl = (RelativeLayout)convertView.findViewById(R.id.workdesk_player_control);
					holder.playerControlBtn = (ImageView)convertView.findViewById(R.id.player_controlbtn);
					holder.playerTimeText = (TextView)convertView.findViewById(R.id.player_time);
					holder.uploadDetailBtn.setOnClickListener(this);
					holder.uploadCallBtn.setOnClickListener(this);
					holder.uploadPlaybackBtn.setOnClickListener(this);
					holder.uploadDetailBtn.setTag(Integer.valueOf(position));
					holder.uploadCallBtn.setTag(Integer.valueOf(position));
					holder.uploadPlaybackBtn.setTag(Integer.valueOf(position));
				}
			}
			// Storing the holder in the view tag is what lets the else branch recover it when the
			// ListView passes this view back.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Day and time are written on every bind, for all four layouts.
		holder.dayText.setText(timeFormat[0]);
		holder.timeText.setText(timeFormat[1]);
		// Chat card. Status "00" marks a new message with the new-card background; any other
		// status uses the normal background.
		if (localPatientServiceBo.getType().equals("0")) {

			if (localPatientServiceBo.getStatus().equals("00"))
			{  // 新消息
				// A rule repeated across all cards: a doctor name is shown only when
				// IsEmpowerDoctor is not "0" and isAuthorized is "0". For example, IsEmpowerDoctor
				// "1", isAuthorized "0" and an empty doctor name give the label 授权 with the record
				// button in place of the detail button.
				if(IsEmpowerDoctor.equals("0") || !localPatientServiceBo.getIsAuthorized().equals("0"))
				{
					holder.userText.setText("新消息");
					holder.userText.setVisibility(View.VISIBLE);
					holder.chatRecordBtn.setVisibility(View.GONE);
					holder.chatDetailBtn.setVisibility(View.VISIBLE);
				}else
				{
					holder.userText.setText((localPatientServiceBo.getDoctorName().equals(""))?"授权":(localPatientServiceBo.getDoctorName()+"处理"));
					holder.userText.setVisibility(View.VISIBLE);
					holder.chatRecordBtn.setVisibility(View.VISIBLE);
					holder.chatDetailBtn.setVisibility(View.GONE);
				}
				holder.contextLayout.setBackgroundResource(R.drawable.card_bg_new);
			} else
			{

				// For an older message, address "1" shows the record button instead of the detail
				// button. When IsEmpowerDoctor is not "0", an isAuthorized of "0" also forces the
				// record button and shows the doctor name.
				if(IsEmpowerDoctor.equals("0"))
				{
					holder.userText.setText("");
					holder.userText.setVisibility(View.GONE);
					if(localPatientServiceBo.getAddress().equals("1"))
					{
						holder.chatRecordBtn.setVisibility(View.VISIBLE);
						holder.chatDetailBtn.setVisibility(View.GONE);
					}else
					{
						holder.chatRecordBtn.setVisibility(View.GONE);
						holder.chatDetailBtn.setVisibility(View.VISIBLE);
					}
				}else
				{
					if(localPatientServiceBo.getIsAuthorized().equals("0"))
					{
						holder.userText.setText(localPatientServiceBo.getDoctorName() + "处理");
						holder.userText.setVisibility(View.VISIBLE);
					}else
					{
						holder.userText.setText("");
						holder.userText.setVisibility(View.GONE);
					}
					if(localPatientServiceBo.getAddress().equals("1"))
					{
						holder.chatRecordBtn.setVisibility(View.VISIBLE);
						holder.chatDetailBtn.setVisibility(View.GONE);
					}else
					{
						if(localPatientServiceBo.getIsAuthorized().equals("0"))
						{
							holder.chatRecordBtn.setVisibility(View.VISIBLE);
							holder.chatDetailBtn.setVisibility(View.GONE);
						}else
						{
							holder.chatRecordBtn.setVisibility(View.GONE);
							holder.chatDetailBtn.setVisibility(View.VISIBLE);
						}
					}
				}
				holder.contextLayout.setBackgroundResource(R.drawable.card_bg_normal);
			}
			// Remark picks the content. "00" shows text from map key msg, where two action codes
			// become fixed notices; "01" and "02" show image and voice placeholders. With remark
			// "00" the map must hold msg, since equals is called on it.
			if (localPatientServiceBo.getRemark().equals("00"))
			{  // 评价
				String msg = (String)map.get("msg");
				if (msg.equals("ActionCode01"))

					holder.contentText.setText("已请患者评价并确认结束本次咨询");
				else if (msg.equals("ActionCode00"))

					holder.contentText.setText("患者已评价。");
				else
					holder.contentText.setText((String)map.get("msg"));
			} else if (localPatientServiceBo.getRemark().equals("01"))

				holder.contentText.setText("[图片]");
			else if (localPatientServiceBo.getRemark().equals("02"))

				holder.contentText.setText("[语音]");

			// These replace the adapter-wide listener set during creation, so each click is
			// handled with this bind's position and shared intent.
			holder.chatDetailBtn.setOnClickListener(new ChatDetailClickListener(this, intent, position));
			holder.chatRecordBtn.setOnClickListener(new ChatRecordClickListener(this, intent, position));
		}
		else if (localPatientServiceBo.getType().equals("1"))

		{
			// Phone card by status. "00" (unanswered) shows the call buttons enabled, "01"
			// (reminded) and "02" (ignored) show them disabled, and "03" (connected) shows detail
			// and playback instead.
			if (localPatientServiceBo.getStatus().equals("00"))

			{ // 新消息
				holder.contextLayout.setBackgroundResource(R.drawable.card_bg_new);
				holder.phoneDetailBtn.setVisibility(View.GONE);
				holder.phonePlaybackBtn.setVisibility(View.GONE);
				holder.phoneCallPatientBtn.setVisibility(View.VISIBLE);
				holder.phoneCallBtn.setVisibility(View.VISIBLE);
				// All three sub-branches enable both call buttons; only the label differs, naming
				// the doctor when IsEmpowerDoctor is not "0" and isAuthorized is "0".
				if(IsEmpowerDoctor.equals("0"))
				{
					holder.userText.setText("未接通");
					holder.userText.setVisibility(View.VISIBLE);
					holder.phoneCallPatientBtn.setEnabled(true);
					holder.phoneCallBtn.setEnabled(true);
				}else
				{
					if(localPatientServiceBo.getIsAuthorized().equals("0"))
					{
						holder.userText.setText((localPatientServiceBo.getDoctorName().equals(""))?"授权":(localPatientServiceBo.getDoctorName()+"处理"));
						holder.userText.setVisibility(View.VISIBLE);
						holder.phoneCallPatientBtn.setEnabled(true);
						holder.phoneCallBtn.setEnabled(true);

				    	}else
				    	{
				    		holder.userText.setText("未接通");
				    		holder.userText.setVisibility(View.VISIBLE);
				    		holder.phoneCallPatientBtn.setEnabled(true);
				    		holder.phoneCallBtn.setEnabled(true);
				    	}
				}
			} else if (localPatientServiceBo.getStatus().equals("01"))
			{ // 提醒
				holder.contextLayout.setBackgroundResource(R.drawable.card_bg_normal);
				holder.phoneDetailBtn.setVisibility(View.GONE);
				holder.phonePlaybackBtn.setVisibility(View.GONE);
				holder.phoneCallPatientBtn.setVisibility(View.VISIBLE);
				holder.phoneCallBtn.setVisibility(View.VISIBLE);

				holder.phoneCallPatientBtn.setEnabled(false);
				holder.phoneCallBtn.setEnabled(false);
				// Outside the authorized case the status word is written into the label but the
				// label stays hidden.
				if(IsEmpowerDoctor.equals("0"))
				{
					holder.userText.setText("已提醒");
					holder.userText.setVisibility(View.GONE);
				}else
				{
					if(localPatientServiceBo.getIsAuthorized().equals("0"))
					{
						holder.userText.setText((localPatientServiceBo.getDoctorName().equals(""))?"授权":(localPatientServiceBo.getDoctorName()+"处理"));
						holder.userText.setVisibility(View.VISIBLE);
					}else
					{
						holder.userText.setText("已提醒");
						holder.userText.setVisibility(View.GONE);
					}
				}
			} else if (localPatientServiceBo.getStatus().equals("02"))
			{ // 忽略
				holder.contextLayout.setBackgroundResource(R.drawable.card_bg_normal);
				holder.phoneDetailBtn.setVisibility(View.GONE);
				holder.phonePlaybackBtn.setVisibility(View.GONE);
				holder.phoneCallPatientBtn.setVisibility(View.VISIBLE);
				holder.phoneCallBtn.setVisibility(View.VISIBLE);

				holder.phoneCallPatientBtn.setEnabled(false);
				holder.phoneCallBtn.setEnabled(false);
				if(IsEmpowerDoctor.equals("0"))
				{
					holder.userText.setText("已忽略");
					holder.userText.setVisibility(View.GONE);
				}else
				{
					if(localPatientServiceBo.getIsAuthorized().equals("0"))
					{
						holder.userText.setText((localPatientServiceBo.getDoctorName().equals(""))?"授权":(localPatientServiceBo.getDoctorName()+"处理"));
						holder.userText.setVisibility(View.VISIBLE);
					}else
					{
						holder.userText.setText("已忽略");
						holder.userText.setVisibility(View.GONE);
					}
				}

			}else if (localPatientServiceBo.getStatus().equals("03")) {  // 通话
				holder.contextLayout.setBackgroundResource(R.drawable.card_bg_normal);
				holder.phoneDetailBtn.setVisibility(View.VISIBLE);
				holder.phonePlaybackBtn.setVisibility(View.VISIBLE);
				holder.phoneCallPatientBtn.setVisibility(View.GONE);
				holder.phoneCallBtn.setVisibility(View.GONE);
				// When another doctor handles the connected call, the detail button is disabled
				// and hidden, and only playback stays usable.
				if(IsEmpowerDoctor.equals("0")==false && localPatientServiceBo.getIsAuthorized().equals("0"))
				{
					holder.userText.setText((localPatientServiceBo.getDoctorName().equals(""))?"授权":(localPatientServiceBo.getDoctorName()+"处理"));
					holder.userText.setVisibility(View.VISIBLE);
					holder.phoneDetailBtn.setEnabled(false);
					holder.phoneDetailBtn.setVisibility(View.GONE);
					holder.phonePlaybackBtn.setEnabled(true);
				}else
				{
					holder.userText.setText("已接通");
					holder.userText.setVisibility(View.GONE);
					holder.phoneDetailBtn.setEnabled(true);
					holder.phonePlaybackBtn.setEnabled(true);
				}
			}
			// Content follows status. "03" formats the duration in map key msg through
			// PhoneUtil.formatDuration, the three unanswered states get fixed notices, and any
			// other status clears the text.
			if (localPatientServiceBo.getStatus().equals("03"))

				holder.contentText.setText("通话时长:" + PhoneUtil.formatDuration((String)map.get("msg")));
			else if (localPatientServiceBo.getStatus().equals("00"))

				// 未处理
				holder.contentText.setText("本次电话咨询未接通，请及时通知用户与您联系!");
			else if (localPatientServiceBo.getStatus().equals("01"))

				// 已提醒
				holder.contentText.setText("本次电话咨询未接通，已通知用户!");
			else if (localPatientServiceBo.getStatus().equals("02"))

				// 已忽略
				holder.contentText.setText("本次电话咨询未接通，已忽略本次通话!");
			else
				holder.contentText.setText("");
			// For phone rows the remark is free text: when non-empty it is shown in phoneFromText,
			// otherwise that view is hidden.
			if (!"".equals(localPatientServiceBo.getRemark()))
			{
				holder.phoneFromText.setText(localPatientServiceBo.getRemark());
				holder.phoneFromText.setVisibility(View.VISIBLE);
			} else
			{
				holder.phoneFromText.setVisibility(View.GONE);
			}

			// PlayerisShow is 1 only for rows flagged by showpalycontrol, so the inline player
			// follows the record's flag rather than the recycled view's earlier state.
			if(localPatientServiceBo.getPlayerisShow() == 1)

				holder.playerControl.setVisibility(View.VISIBLE);
			else
				holder.playerControl.setVisibility(View.GONE);

			// Each button gets a listener built with this record and position; the playback
			// listener also receives the holder, with this row's seek bar, control button and time
			// text.
			holder.phoneDetailBtn.setOnClickListener(new AddMemoClickListener(this, intent, localPatientServiceBo, position));
			holder.phonePlaybackBtn.setOnClickListener(new PlaybackDetailClickListener(this, localPatientServiceBo, position, holder));
			holder.phoneCallPatientBtn.setOnClickListener(new UpdatePhoneTypeClickListener(this, localPatientServiceBo, position));
			holder.phoneCallBtn.setOnClickListener(new DoctorOnlineClickListener(this, localPatientServiceBo, position));
		}
		else if (localPatientServiceBo.getMoni().equals("01"))

		{
			// Statuses "00", "01" and "03" count as pending and get the yellow background. Remark
			// "0" shows the detail and deal buttons; other remarks show detail plus the call
			// button labelled 电话问候.
			if ((localPatientServiceBo.getStatus().equals("00")) || (localPatientServiceBo.getStatus().equals("01")) || (localPatientServiceBo.getStatus().equals("03")))
			{
				holder.ctrlCallBtn.setText("电话问候");
				if (localPatientServiceBo.getRemark().equals("0"))
				{
					holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
					holder.ctrlCallBtn.setVisibility(View.GONE);
					holder.ctrlPlaybackBtn.setVisibility(View.GONE);
					holder.ctrlDealBtn.setVisibility(View.VISIBLE);

					if(IsEmpowerDoctor.equals("0"))
					{
						holder.userText.setText("未处理");
						holder.userText.setVisibility(View.VISIBLE);
						holder.ctrlDealBtn.setEnabled(true);
						holder.ctrlDetailBtn.setEnabled(true);
					}else
					{
						if(localPatientServiceBo.getIsAuthorized().equals("0"))
						{
							holder.userText.setText((localPatientServiceBo.getDoctorName().equals(""))?"授权":(localPatientServiceBo.getDoctorName()+"处理"));
							holder.userText.setVisibility(View.VISIBLE);

							holder.ctrlDealBtn.setEnabled(false);
							holder.ctrlDealBtn.setVisibility(View.GONE);
							holder.ctrlDetailBtn.setEnabled(true);
						}else
						{
							holder.userText.setText("未处理");
							holder.userText.setVisibility(View.VISIBLE);
							holder.ctrlDealBtn.setEnabled(true);
							holder.ctrlDetailBtn.setEnabled(true);
						}
					}
				} else

				{
					holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
					holder.ctrlCallBtn.setVisibility(View.VISIBLE);
					holder.ctrlPlaybackBtn.setVisibility(View.GONE);
					holder.ctrlDealBtn.setVisibility(View.GONE);
					// When IsEmpowerDoctor is not "0" and isAuthorized is "0", the call button is
					// disabled and hidden and the label names that doctor with 处理中.
					if(IsEmpowerDoctor.equals("0")==false && localPatientServiceBo.getIsAuthorized().equals("0"))
					{
						holder.userText.setText((localPatientServiceBo.getDoctorName().equals(""))?"授权":(localPatientServiceBo.getDoctorName()+"处理中"));
						holder.userText.setVisibility(View.VISIBLE);
						holder.ctrlCallBtn.setEnabled(false);
						holder.ctrlCallBtn.setVisibility(View.GONE);
						holder.ctrlDetailBtn.setEnabled(true);
					}else
					{
						holder.userText.setText("未处理");
						holder.userText.setVisibility(View.VISIBLE);
						holder.ctrlCallBtn.setEnabled(true);
						holder.ctrlDetailBtn.setEnabled(true);
					}
				}
				holder.contextLayout.setBackgroundResource(R.drawable.card_bg_yellow);
			} else

			{
				// The call text is reset to 电话问候 first, so a recycled view cannot keep 重拨 from an
				// earlier row. Address "00" then relabels it 重拨 and shows playback, "01" and
				// unrecognized addresses show a disabled deal button, and "02" depends on whether
				// remark is "0".
				holder.ctrlCallBtn.setText("电话问候");
				if(IsEmpowerDoctor.equals("0"))
				{
					holder.userText.setText("");
					holder.userText.setVisibility(View.GONE);
					if (localPatientServiceBo.getAddress().equals("01"))

					{
						holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
						holder.ctrlCallBtn.setVisibility(View.GONE);
						holder.ctrlPlaybackBtn.setVisibility(View.GONE);
						holder.ctrlDealBtn.setVisibility(View.VISIBLE);
						holder.ctrlDealBtn.setEnabled(false);
					} else if (localPatientServiceBo.getAddress().equals("00"))

					{
						holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
						holder.ctrlCallBtn.setText("重拨");
						holder.ctrlCallBtn.setVisibility(View.VISIBLE);
						holder.ctrlPlaybackBtn.setVisibility(View.VISIBLE);
						holder.ctrlDealBtn.setVisibility(View.GONE);
						holder.ctrlCallBtn.setEnabled(true);
					} else if (localPatientServiceBo.getAddress().equals("02"))

					{
						if (!localPatientServiceBo.getRemark().equals("0"))
						{
							holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
							holder.ctrlCallBtn.setVisibility(View.VISIBLE);
							holder.ctrlPlaybackBtn.setVisibility(View.GONE);
							holder.ctrlDealBtn.setVisibility(View.GONE);
							holder.ctrlCallBtn.setEnabled(false);
						} else
						{
							holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
							holder.ctrlCallBtn.setVisibility(View.GONE);
							holder.ctrlPlaybackBtn.setVisibility(View.GONE);
							holder.ctrlDealBtn.setVisibility(View.VISIBLE);
							holder.ctrlDealBtn.setEnabled(false);
						}
					}else
					{
						holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
						holder.ctrlCallBtn.setVisibility(View.GONE);
						holder.ctrlPlaybackBtn.setVisibility(View.GONE);
						holder.ctrlDealBtn.setVisibility(View.VISIBLE);
						holder.ctrlDealBtn.setEnabled(false);
					}
				}else
				{
					// In this authorized branch the call button is hidden for every address. The
					// deal button shows, disabled, only for an unrecognized address.
					if(localPatientServiceBo.getIsAuthorized().equals("0"))
					{
						holder.userText.setText((localPatientServiceBo.getDoctorName().equals(""))?"授权":(localPatientServiceBo.getDoctorName()+"处理"));
						holder.userText.setVisibility(View.VISIBLE);
						if (localPatientServiceBo.getAddress().equals("01"))
						{
							holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
							holder.ctrlCallBtn.setVisibility(View.GONE);
							holder.ctrlPlaybackBtn.setVisibility(View.GONE);
							holder.ctrlDealBtn.setEnabled(false);
							holder.ctrlDealBtn.setVisibility(View.GONE);
						} else if (localPatientServiceBo.getAddress().equals("00"))
						{
							holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
							holder.ctrlCallBtn.setText("重拨");
							holder.ctrlPlaybackBtn.setVisibility(View.VISIBLE);
							holder.ctrlDealBtn.setVisibility(View.GONE);

							holder.ctrlCallBtn.setEnabled(false);
							holder.ctrlCallBtn.setVisibility(View.GONE);
						} else if (localPatientServiceBo.getAddress().equals("02"))
						{
							if (!localPatientServiceBo.getRemark().equals("0"))
							{
								holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
								holder.ctrlCallBtn.setVisibility(View.GONE);
								holder.ctrlPlaybackBtn.setVisibility(View.GONE);
								holder.ctrlDealBtn.setVisibility(View.GONE);
								holder.ctrlCallBtn.setEnabled(false);
							} else
							{
								holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
								holder.ctrlCallBtn.setVisibility(View.GONE);
								holder.ctrlPlaybackBtn.setVisibility(View.GONE);
								holder.ctrlDealBtn.setVisibility(View.GONE);
								holder.ctrlDealBtn.setEnabled(false);
							}
						}else
						{
							holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
							holder.ctrlCallBtn.setVisibility(View.GONE);
							holder.ctrlPlaybackBtn.setVisibility(View.GONE);
							holder.ctrlDealBtn.setVisibility(View.VISIBLE);
							holder.ctrlDealBtn.setEnabled(false);
						}

				    }
				    else
				    {
				    	holder.userText.setText("");
				    	holder.userText.setVisibility(View.GONE);
						if (localPatientServiceBo.getAddress().equals("01"))
						{
							holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
							holder.ctrlCallBtn.setVisibility(View.GONE);
							holder.ctrlPlaybackBtn.setVisibility(View.GONE);
							holder.ctrlDealBtn.setVisibility(View.VISIBLE);
							holder.ctrlDealBtn.setEnabled(false);
						} else if (localPatientServiceBo.getAddress().equals("00"))
						{
							holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
							holder.ctrlCallBtn.setText("重拨");
							holder.ctrlCallBtn.setVisibility(View.VISIBLE);
							holder.ctrlPlaybackBtn.setVisibility(View.VISIBLE);
							holder.ctrlDealBtn.setVisibility(View.GONE);
							holder.ctrlCallBtn.setEnabled(true);
						} else if (localPatientServiceBo.getAddress().equals("02"))
						{
							if (!localPatientServiceBo.getRemark().equals("0"))
							{
								holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
								holder.ctrlCallBtn.setVisibility(View.VISIBLE);
								holder.ctrlPlaybackBtn.setVisibility(View.GONE);
								holder.ctrlDealBtn.setVisibility(View.GONE);
								holder.ctrlCallBtn.setEnabled(false);
							} else
							{
								holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
								holder.ctrlCallBtn.setVisibility(View.GONE);
								holder.ctrlPlaybackBtn.setVisibility(View.GONE);
								holder.ctrlDealBtn.setVisibility(View.VISIBLE);
								holder.ctrlDealBtn.setEnabled(false);
							}
						}else
						{
							holder.ctrlDetailBtn.setVisibility(View.VISIBLE);
							holder.ctrlCallBtn.setVisibility(View.GONE);
							holder.ctrlPlaybackBtn.setVisibility(View.GONE);
							holder.ctrlDealBtn.setVisibility(View.VISIBLE);
							holder.ctrlDealBtn.setEnabled(false);
						}
				    }
				}
				// Statuses other than "00", "01" and "03" fall back to the normal background.
				holder.contextLayout.setBackgroundResource(R.drawable.card_bg_normal);
			}

			// Content from monitorItem: "00" sugar, "01" systolic, diastolic and pulse on three
			// lines, "02" fetal, "03" fat, "04" bua. A key missing from the map is concatenated as
			// the text null.
			if (localPatientServiceBo.getMonitorItem().equals("00"))

				holder.contentText.setText("血糖　　　" + (String)map.get("sugar") + "mmol/L");
			else if (localPatientServiceBo.getMonitorItem().equals("01"))

				holder.contentText.setText("收缩压　　　" + (String)map.get("systolic") + "mmHg"
									   + "\n舒张压　　　" + (String)map.get("diastolic") + "mmHg"
									   + "\n心率　　　　" + (String)map.get("pulse") + "次/分钟");
			else if (localPatientServiceBo.getMonitorItem().equals("02"))

				holder.contentText.setText("胎心　　　" + (String)map.get("fetal") + "次/分钟");
			else if (localPatientServiceBo.getMonitorItem().equals("03"))

				holder.contentText.setText("血脂　　　" + (String)map.get("fat") + "mmol/L");
			else if (localPatientServiceBo.getMonitorItem().equals("04"))

				holder.contentText.setText("血尿酸　　　" + (String)map.get("bua") + "mmol/L");

			if(localPatientServiceBo.getPlayerisShow() == 1)
			{
				// Logs at error level on every bind of these cards, whichever way the flag goes.
				Log.e("---------->", "第" + position + "个录音卡片显示");
				holder.playerControl.setVisibility(View.VISIBLE);
			} else
			{
				holder.playerControl.setVisibility(View.GONE);
				Log.e("---------->", "第" + position + "个录音卡片隐藏");
			}

			// Detail opens the picture list with the shared intent; the call and deal listeners
			// take the record, and playback also takes the position and holder.
			holder.ctrlDetailBtn.setOnClickListener(new PicListClickListener(this, localPatientServiceBo, intent));
			holder.ctrlCallBtn.setOnClickListener(new PhoneCallClickListener(this, localPatientServiceBo));
			holder.ctrlPlaybackBtn.setOnClickListener(new PlaybackClickListener2(this, localPatientServiceBo, position, holder));
			holder.ctrlDealBtn.setOnClickListener(new YellowDealClickListener(this, localPatientServiceBo, position));
		}
		else

		{
		    // Other monitoring cards. Statuses "00", "01" and "03" are pending, with the red
		    // background and the detail and 电话问候 buttons; other statuses show 重拨, playback and the
		    // normal background. Both cases hide the call button when IsEmpowerDoctor is not "0"
		    // and isAuthorized is "0".
		    if((localPatientServiceBo.getStatus().equals("00")) || (localPatientServiceBo.getStatus().equals("01")) || (localPatientServiceBo.getStatus().equals("03")))
			{
				holder.uploadCallBtn.setText("电话问候");

				holder.uploadDetailBtn.setVisibility(View.VISIBLE);
				holder.uploadCallBtn.setVisibility(View.VISIBLE);
				holder.uploadPlaybackBtn.setVisibility(View.GONE);

				if(IsEmpowerDoctor.equals("0")==false && localPatientServiceBo.getIsAuthorized().equals("0"))
				{
					holder.userText.setText((localPatientServiceBo.getDoctorName().equals(""))?"授权":(localPatientServiceBo.getDoctorName()+"处理中"));
					holder.userText.setVisibility(View.VISIBLE);
					holder.uploadCallBtn.setEnabled(false);
					holder.uploadCallBtn.setVisibility(View.GONE);

				}else
				{
					holder.userText.setText("未处理");
					holder.userText.setVisibility(View.VISIBLE);
					holder.uploadCallBtn.setEnabled(true);
				}
				holder.contextLayout.setBackgroundResource(R.drawable.card_bg_red);
			}
		    else
			{
				holder.uploadCallBtn.setText("重拨");
		        holder.uploadDetailBtn.setVisibility(View.VISIBLE);
				holder.uploadCallBtn.setVisibility(View.VISIBLE);
				holder.uploadPlaybackBtn.setVisibility(View.VISIBLE);

				if(IsEmpowerDoctor.equals("0")==false && localPatientServiceBo.getIsAuthorized().equals("0"))
				{
					holder.userText.setText((localPatientServiceBo.getDoctorName().equals(""))?"授权":(localPatientServiceBo.getDoctorName()+"处理"));
					holder.userText.setVisibility(View.VISIBLE);
					holder.uploadCallBtn.setEnabled(false);
					holder.uploadCallBtn.setVisibility(View.GONE);

				}else
				{
					holder.userText.setText("");
					holder.userText.setVisibility(View.GONE);
					holder.uploadCallBtn.setEnabled(true);
				}
				holder.contextLayout.setBackgroundResource(R.drawable.card_bg_normal);
			}

			if (localPatientServiceBo.getMonitorItem().equals("00"))
			{
				holder.contentText.setText("血糖　　　" + (String)map.get("sugar") + "mmol/L");
			} else if (localPatientServiceBo.getMonitorItem().equals("01"))
			{
				holder.contentText.setText("收缩压　　　" + (String)map.get("systolic") + "mmHg"
									   + "\n舒张压　　　" + (String)map.get("diastolic") + "mmHg"
                                       + "\n心率　　　　" + (String)map.get("pulse") + "次/分钟");
			} else if (localPatientServiceBo.getMonitorItem().equals("02"))


			{
				holder.contentText.setText("胎心　　　" + (String)map.get("fetal") + "次/分钟");
			} else if (localPatientServiceBo.getMonitorItem().equals("03"))


			{
				holder.contentText.setText("血脂　　　" + (String)map.get("fat") + "mmol/L");
			} else if (localPatientServiceBo.getMonitorItem().equals("04"))


			{
				holder.contentText.setText("血尿酸　　　" + (String)map.get("bua") + "mmol/L");
			}

			if(localPatientServiceBo.getPlayerisShow() == 1)
			{
				holder.playerControl.setVisibility(View.VISIBLE);
			} else
			{
				holder.playerControl.setVisibility(View.GONE);
			}

			// The same per-bind listener replacement as the other cards, with the monitoring
			// picture-list, phone-consult and playback handlers.
			holder.uploadDetailBtn.setOnClickListener(new MonitorPicListClickListener(this, localPatientServiceBo, intent));
			holder.uploadCallBtn.setOnClickListener(new PhoneConsultClickListener(this, localPatientServiceBo));
			holder.uploadPlaybackBtn.setOnClickListener(new PlaybackClickListener(this, localPatientServiceBo, position, holder));
		}
		return convertView;
	}

	/**
	 * Reads the live list, so callers must call notifyDataSetChanged after changing its size.
	 */
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int index) {
		return this.data.get(index);
	}

	/**
	 * Uses the position as the id, so ids shift when records are inserted or removed.
	 */
	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Must agree with createViewBydata: type 0 gives TYPE_PHOTO, 1 gives TYPE_PHONE, and other
	 * numbers give TYPE_YELLOW for moni "01" and TYPE_RED otherwise. For example, type "2" with
	 * moni "00" returns 2. The initial -1 is overwritten in every case.
	 */
	@Override
	public int getItemViewType(int position) {
		PatientServiceBo localPatientServiceBo = (PatientServiceBo)this.data.get(position);
		int type = -1;
		switch(Integer.valueOf(localPatientServiceBo.getType()))
		{
			case 0:
				type =TYPE_PHOTO;
				break;
			case 1:
				type =TYPE_PHONE;
				break;
			default:
				type =localPatientServiceBo.getMoni().equals("01")?TYPE_YELLOW:TYPE_RED;
				break;
		}
		return type;
	}

	/**
	 * getItemViewType returns 0 to 3, so this count must stay at least 4 for ListView recycling.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	/**
	 * Starts CallOutActivity only for VOIP_CALL_TYPE_DIRECT_TALK (204); any other type builds the
	 * intent and starts nothing. patientId goes under VoIPInput, mode is direct_talk, patient_name
	 * goes under doctor_Name, and the current serviceIDforPhone and phonetype fields are sent too,
	 * so those must hold the intended values before the call.
	 */
	void startVoipCall(int voipcalltype,String patient_name,String patientId){
		Intent intent = null;
		intent = new Intent(mContext,CallOutActivity.class);
		switch (voipcalltype) {
			case VOIP_CALL_TYPE_DIRECT_TALK:
				intent.putExtra(VALUE_DIAL_VOIP_INPUT, patientId);
			intent.putExtra(VALUE_DIAL_MODE, VALUE_DIAL_MODE_DIRECT);
			intent.putExtra("doctor_Name", patient_name);
			intent.putExtra("serviceIDforPhone", serviceIDforPhone);
			intent.putExtra("phonetype", phonetype);
			mContext.startActivity(intent);
			break;
		}
	}
	/**
	 * Extra keys and mode values put on the call intent; startVoipCall uses the direct mode only.
	 */
	private static final  int VOIP_CALL_TYPE_DIRECT_TALK = 204;
	public static final String VALUE_DIAL_MODE = "mode";
	public static final String VALUE_DIAL_MODE_FREE = "voip_talk";
	public static final String VALUE_DIAL_MODE_DIRECT = "direct_talk";
	public static final String VALUE_DIAL_VOIP_INPUT = "VoIPInput";

	/**
	 * i selects the dialog: 0 opens the recording list, 1 a prompt, and any other value creates a
	 * builder and shows nothing. state chooses which task loads recordings.
	 */
	final void showpdialogbytype(String patient_name, int i, boolean state) {
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(mContext, R.style.nifty_dialog);
		switch (i) {
		case 0:           //通话详情
			// The list, progress bar and hint text are kept in adapter fields that outlive this
			// call; RecordItemClickListener is handed the adapter.
			View customView1 = mInflater.inflate(R.layout.workdesk_detail_recordlist_dialog, null);
			liv_playrecord = (ListView) customView1.findViewById(R.id.workdesk_detail_recordlist);                                                                      //录音列表
			liv_playrecord.setOnItemClickListener(new RecordItemClickListener(this));
			pro_queryrecordlist = (ProgressBar) customView1.findViewById(R.id.query_recordlist);
			tev_tishi_recorddialog = (TextView) customView1.findViewById(R.id.tishi_recorddialog);                                         //提示信息

			NiftyDialogBuilder recordBuilder = dialogBuilder.a("播放录音").a(mContext.getResources().getColor(R.color.workdesk_dialog_color));
			mContext.getResources().getColor(R.color.workdesk_dialog_color);
			recordBuilder.a()
			.b(mContext.getResources().getColor(R.color.workdesk_dialog_color))
			.a(false)
			.b((CharSequence) null)
			.c("取消")
			.d("确定")
			.b()
			.a(customView1)
			.a(DialogEffect.Flipv)
			.a(new DismissDialogListener(dialogBuilder))
			.b(new PlayRecordClickListener(this, dialogBuilder)).show();

			// The dialog opens with the entries cleared and the selection at 0. Then
			// ConsultRecordListTask (when state is true) or PhoneRecordListTask runs with
			// patient_name as its only argument.
			recordInfos.clear();
			current_selectrecord = 0;
			if(state)
			{
				new ConsultRecordListTask(this, (byte) 0).execute(patient_name);
			}else
			{
				new PhoneRecordListTask(this, (byte) 0).execute(patient_name);
			}
			break;
		case 1:
			// Prompt dialog with patient_name passed into the builder chain and 确定 as the only
			// button label, wired to CancelDialogListener.
			NiftyDialogBuilder tipBuilder = dialogBuilder.a("提示").a(mContext.getResources().getColor(R.color.workdesk_dialog_color));
			mContext.getResources().getColor(R.color.workdesk_dialog_color);
			tipBuilder.a()
			.b(patient_name)
			.b(mContext.getResources().getColor(R.color.workdesk_dialog_color))
			.a(true)
			.b()
			.a(DialogEffect.Flipv)
			.c("确定")
			.a(new CancelDialogListener(dialogBuilder)).show();
			break;
		}
	}

	SoapSerializationEnvelope envelope;
	String result;

	/**
	 * 暂停播放录音
	 */
	public void pausePlayer() {
		// Acts only while playback is active and a player exists. It pauses, restores the play
		// icon and clears isplaying, so a second call does nothing.
		if(isplaying && player!=null){
			player.pause();
			palyer_controlbtn.setImageResource(R.drawable.ic_play);
			isplaying = false;
		}
	}
	/**
	 * 停止播放录音
	 */
	public void stopPlayer() {
		// Releases the player and hides the player area when they exist. The player reference is
		// kept, and playback counts as stopped so a later pausePlayer does nothing.
		if(player!=null) {
			player.release();
		}
		isplaying = false;
		if(rel_palyerarea!=null){
			rel_palyerarea.setVisibility(View.GONE);
		}
	}

	/**
	 * Player area hidden by stopPlayer; it stays null until something assigns it, which stopPlayer
	 * allows for.
	 */
	RelativeLayout rel_palyerarea;
	/**
	 * Formats the given millisecond count and the player's duration as minutes:seconds without
	 * zero padding. For example, 65000 with a 125000 ms duration gives 1:5/2:5. player and its
	 * mediaPlayer must exist.
	 */
	final String getMusicTime(int maxtime)
	{
		int i = maxtime / 1000;
		int maxminute = player.mediaPlayer.getDuration()/1000;
		String maxString = new StringBuilder(String.valueOf(maxminute/60)).append(":").append(maxminute%60).toString();
		return new StringBuilder(String.valueOf(i/60)).append(":").append(i%60).append("/").append(maxString).toString();
	}

	/**
	 * Clears every row's flag without refreshing the list; showpalycontrol notifies, so calling
	 * hide and then show leaves one visible player after the redraw.
	 */
	final void hidepalycontrol()
	{
		for (int i = 0; i < data.size(); i++)
		{
			data.get(i).setPlayerisShow(0);
		}
	}

	/**
	 * Attaches PlaybackCompletionListener to the current mediaPlayer instance, so each new player
	 * needs this call again; player must be non-null.
	 */
	final void setchangestopstate()
	{
		player.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	/**
	 * Flags one row and redraws; other rows keep their flags, so callers clear them first with
	 * hidepalycontrol.
	 */
	final void showpalycontrol(int position)
	{
		data.get(position).setPlayerisShow(1);
		this.notifyDataSetChanged();
	}
	/**
	 * 页面跳转
	 * @param paramIntent
	 * @param paramClass
	 */
	final void toSomeActivity(Intent paramIntent, Class<?> paramClass)
	{
		// Reuses the caller's intent, keeping any extras it already carries, and adds patient_id
		// from ShpUserId, which is sent as null if it was never assigned.
		paramIntent.setClass(mContext, paramClass);
		paramIntent.putExtra("patient_id", ShpUserId);
		mContext.startActivity(paramIntent);
	}
	final void toFetalActivity(Intent intent,Class<?> myclass,String serviceId)
	{
		// Same as toSomeActivity, plus the given serviceId extra.
		intent.setClass(mContext, myclass);
		intent.putExtra("patient_id", ShpUserId);
		intent.putExtra("serviceId", serviceId);
		mContext.startActivity(intent);
	}
}
