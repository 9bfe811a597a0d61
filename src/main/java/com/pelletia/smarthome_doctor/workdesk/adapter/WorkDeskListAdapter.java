/*
 * Renders the workdesk conversation list, where each item is a WorkDesk_ListInfo_Po shown either
 * as a platform notice or as a patient conversation. Patient rows show a name or masked phone
 * number, an avatar loaded through the shared ImageLoaderHolder, up to four flag icons, an
 * authorization label, a shortened time, an unread badge and a one-line summary chosen from
 * showContentType together with warnType or graphicType. The helpers at the end build the
 * measurement summaries. Row views are recycled, and their children are cached in a
 * WorkDeskViewHolder tag.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.BaseListAdapter;
import com.pelletia.smarthome_doctor.util.CircleImageView;
import com.pelletia.smarthome_doctor.util.PhoneUtil;
import com.pelletia.smarthome_doctor.util.TimeUtil;
import com.pelletia.smarthome_doctor.workdesk.po.WorkDesk_ListInfo_Po;

import java.util.List;

/**
 * Title：首页下聊天信息列表适配器
 * 
 */

public final class WorkDeskListAdapter extends BaseListAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Same list as the one handed to BaseListAdapter; getCount, getItem and getView all read this
	 * field.
	 */
	private List<?> datas;

	public WorkDeskListAdapter(List<?> objs, Context context) {
		super(objs, context);
		this.datas = objs;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the item id.
		return arg0;
	}
	/**
	 * 列表内容
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkDeskViewHolder holder = null;
		// New rows are inflated with attachToRoot false and all child views are looked up once;
		// recycled rows read them back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_workdesk_list, parent,
					false);
			holder = new WorkDeskViewHolder();
			holder.head_img = (CircleImageView) convertView
					.findViewById(R.id.iv_head_img);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.red_status = (ImageView) convertView
					.findViewById(R.id.iv_red_status);
			holder.green_status = (ImageView) convertView
					.findViewById(R.id.iv_green_status);
			holder.phone_status = (ImageView) convertView
					.findViewById(R.id.iv_phone_status);
			holder.contact_status = (ImageView) convertView
					.findViewById(R.id.iv_contact_status);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.count_rl = (RelativeLayout) convertView
					.findViewById(R.id.rl_count);
			holder.chat_status = (TextView) convertView
					.findViewById(R.id.tv_chat_status);
			holder.chat_status_rl = (RelativeLayout) convertView
					.findViewById(R.id.rl_chat_status);
			holder.other = (TextView) convertView.findViewById(R.id.other);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.state = (ImageView) convertView.findViewById(R.id.iv_state);
			convertView.setTag(holder);
		} else {
			holder = (WorkDeskViewHolder) convertView.getTag();
		}
		// Every item must be a WorkDesk_ListInfo_Po, or this cast throws ClassCastException.
		WorkDesk_ListInfo_Po info = (WorkDesk_ListInfo_Po) datas.get(position);
		// 如果是温馨提示信息
		if (info.getIsPlatformMsg().equals("1")) {
			// Platform rows use a fixed title and icon and hide every flag icon and the state
			// icon, since a recycled patient row may have shown them.
			holder.user_name.setText("温馨提示");
			holder.state.setVisibility(View.GONE);
			holder.red_status.setVisibility(View.GONE);
			holder.green_status.setVisibility(View.GONE);
			holder.phone_status.setVisibility(View.GONE);
			holder.contact_status.setVisibility(View.GONE);
			holder.content.setText(info.getPlatMsgContent());
			// Badge visibility follows shpUserCount, with 0 or -1 hiding it, while the number
			// shown is platMsgCount.
			if (info.getShpUserCount() == 0||info.getShpUserCount()==-1) {
				holder.count_rl.setVisibility(View.GONE);
			} else {
				holder.count.setText(info.getPlatMsgCount() + "");
				holder.count_rl.setVisibility(View.VISIBLE);
			}

			holder.head_img.setImageResource(R.drawable.wennxintishi_touxiang);
			String time = info.getDealTime();
			// If splitDateTime returns two spaces as the date part, the clock part is shown; any
			// other date part is shown alone. An empty dealTime leaves the time text unchanged.
			if(!"".equals(time)){
				String[] timeArr = TimeUtil.splitDateTime(time);
				if("  ".equals(timeArr[0])){
					holder.time.setText(timeArr[1]);
				}else{
					holder.time.setText(timeArr[0]);
				}
			}
			// Patient rows make these visible, so platform rows must hide them again.
			holder.chat_status_rl.setVisibility(View.GONE);
			holder.chat_status.setVisibility(View.GONE);
		} else {
			// The state icon is hidden for both kinds of row.
			holder.state.setVisibility(View.GONE);
			holder.chat_status_rl.setVisibility(View.VISIBLE);
			holder.chat_status.setVisibility(View.VISIBLE);
			// An empty user name falls back to the phone number masked by PhoneUtil.
			if (!"".equals(info.getShpUserName())) {
				holder.user_name.setText(info.getShpUserName());
			} else {
				holder.user_name.setText(PhoneUtil.maskPhoneNumber(info.getPhone()));
			}
			if (info.getFilename() != null && !"".equals(info.getFilename())) {
				// Without a file name the default photo is set, so a recycled row does not keep
				// another patient's avatar.
				ImageLoaderHolder.imageLoader.displayImage(info.getFilename(),holder.head_img, ImageLoaderHolder.displayOptions);
			} else {
				holder.head_img.setImageResource(R.drawable.personal_photo);
			}
			
			// 红色小旗
			if (info.getDealFlag().equals("0")) {
				// Flag icons show only while dealFlag is '0', and each field is matched to its own
				// code: red '01', phone '02', yellow '03' (drawn in green_status), graphic '04'.
				// Any other dealFlag hides all four.
				if (info.getRedFlag().equals("01")) {
					holder.red_status.setVisibility(View.VISIBLE);
				} else {
					holder.red_status.setVisibility(View.GONE);
				}

				// 黄色小旗
				if (info.getYellowFlag().equals("03")) {
					holder.green_status.setVisibility(View.VISIBLE);
				} else {
					holder.green_status.setVisibility(View.GONE);
				}
				// 电话小旗
				if (info.getPhoneFlag().equals("02")) {
					holder.phone_status.setVisibility(View.VISIBLE);
				} else {
					holder.phone_status.setVisibility(View.GONE);
				}
				// 图文小旗
				if (info.getGraphicFlag().equals("04")) {
					holder.contact_status.setVisibility(View.VISIBLE);
				} else {
					holder.contact_status.setVisibility(View.GONE);
				}
			} else {
				holder.red_status.setVisibility(View.GONE);
				holder.green_status.setVisibility(View.GONE);
				holder.phone_status.setVisibility(View.GONE);
				holder.contact_status.setVisibility(View.GONE);
			}

			// An isEmpowerDoctor of '1' hides the label; any other value shows the doctor's name
			// followed by 授权.
			if(info.getIsEmpowerDoctor().equals("1")){
				holder.chat_status.setVisibility(View.GONE);
			}else{
				holder.chat_status.setText(info.getDoctorName() + "授权");
				holder.chat_status.setVisibility(View.VISIBLE);
			}
			// 消息时间
			String time = info.getDealTime();
			if(!"".equals(time)){
				String[] timeArr = TimeUtil.splitDateTime(time);
				if("  ".equals(timeArr[0])){
					holder.time.setText(timeArr[1]);
				}else{
					holder.time.setText(timeArr[0]);
				}
			}
			// 消息条数
			if (info.getShpUserCount() != 0) {
				// Here a zero count makes the badge INVISIBLE, which keeps its space, where
				// platform rows use GONE.
				holder.count.setText(info.getShpUserCount() + "");
				holder.count_rl.setVisibility(View.VISIBLE);
			} else {
				holder.count_rl.setVisibility(View.INVISIBLE);
			}
			// 设置列表内容
			if (info.getShowContentType().equals("01")) {
				// The warnType selects a measurement text: '00' glucose, '01' blood pressure and
				// pulse, '02' fetal heart rate, '03' blood lipids, '04' uric acid; any other
				// warnType leaves the content text unchanged.
				if (info.getWarnType().equals("01")) {
					holder.content.setText(getNextText2(info));
				} else if (info.getWarnType().equals("02")) {
					holder.content.setText(getNextText3(info));
				} else if (info.getWarnType().equals("03")) {
					holder.content.setText(getNextText4(info));
				} else if (info.getWarnType().equals("00")) {
					holder.content.setText(getNextText(info));
				} else if (info.getWarnType().equals("04")) {
					holder.content.setText(getNextText5(info));
				}
			}
			else if (info.getShowContentType().equals("02")) {
				// 电话
				if (info.getIsEmpowerDoctor().equals("1") && info.getDealFlag().equals("0")) {
					// Checked in order: unhandled with isEmpowerDoctor '1' gives the pending
					// notice, handled with monitoritem '01' or '02' gives reminded or ignored, and
					// anything else, for example isEmpowerDoctor '0' with dealFlag '0', shows the
					// call duration formatted by PhoneUtil.
					holder.content.setText("您有一个电话咨询未处理！");
				}
				else if (info.getDealFlag().equals("1")
						&& info.getMonitoritem().equals("01")) {
					holder.content.setText("电话咨询:已提醒");
				} else if (info.getDealFlag().equals("1")
						&& info.getMonitoritem().equals("02")) {
					holder.content.setText("电话咨询:已忽略");
				}else {
					holder.content.setText("通话时长:"+PhoneUtil.formatDuration(info.getCallduration()));
				}
			}
			else if (info.getShowContentType().equals("03")) {
				// Same warnType mapping as content type '01'.
				if (info.getWarnType().equals("01")) {
					holder.content.setText(getNextText2(info));
				} else if (info.getWarnType().equals("02")) {
					holder.content.setText(getNextText3(info));
				} else if (info.getWarnType().equals("03")) {
					holder.content.setText(getNextText4(info));
				} else if (info.getWarnType().equals("00")) {
					holder.content.setText(getNextText(info));
				} else if (info.getWarnType().equals("04")) {
					holder.content.setText(getNextText5(info));
				}
			}
			// 图文信息
			else if (info.getShowContentType().equals("04")) {
				// graphicType '00' is plain text, with two action codes replaced by fixed
				// sentences; '01', '02' and '03' show image, voice and other placeholders;
				// anything else clears the text.
				if ("00".equals(info.getGraphicType())) {
					if (info.getGraphicContent().equals("ActionCode01")) {
						holder.content.setText("已请患者评价并确认结束本次咨询");
					} else if (info.getGraphicContent().equals("ActionCode00")) {
						holder.content.setText("患者已评价。");
					} else
						holder.content.setText(info.getGraphicContent());
				} else if ("01".equals(info.getGraphicType())) {
					holder.content.setText("[图片]");
				} else if ("02".equals(info.getGraphicType())) {
					holder.content.setText("[语音]");
				} else if ("03".equals(info.getGraphicType())) {
					holder.content.setText("[其他]");
				} else{
					holder.content.setText("");
				}
			} else {
				// Unknown content types clear the text so a recycled row shows no old summary.
				holder.content.setText("");
			}
		}
		return convertView;

	}

	/**
	 * Builds the glucose summary; for example, a value of 5.6 gives '血糖 5.6mmol/L'.
	 */
	private static String getNextText(WorkDesk_ListInfo_Po info) {
		String text = "";
		text = "血糖 " + info.getBloodGlucose() + "mmol/L";
		return text;
	}

	private static String getNextText2(WorkDesk_ListInfo_Po info) {
		String text = "";
		text = "收缩压 " + info.getSystolic() + "mmHg　舒张压 "
				+ info.getDiastolic() + "mmHg　脉搏 " + info.getPulse() + "次/分钟";
		return text;
	}

	private static String getNextText3(WorkDesk_ListInfo_Po info) {
		String text = "";
		text = "胎心 " + info.getTaiXin() + "次/分钟";
		return text;
	}

	private static String getNextText4(WorkDesk_ListInfo_Po info) {
		String text = "";
		text = "血脂 " + info.getBloodFat() + "mmol/L";
		return text;
	}

	private static String getNextText5(WorkDesk_ListInfo_Po info) {
		String text = "";
		text = "血尿酸 " + info.getBloodUricacid() + "mmol/L";
		return text;
	}

}
