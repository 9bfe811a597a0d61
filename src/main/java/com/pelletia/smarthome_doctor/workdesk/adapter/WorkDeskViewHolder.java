/*
 * Caches one workdesk row's child views (the avatar, text views, four flag icons, state icon, and
 * badge and authorization containers) as the row view's tag.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.util.CircleImageView;

final class WorkDeskViewHolder {
	CircleImageView head_img;//头像
	TextView user_name, content, time, count, chat_status,other;
	ImageView red_status, green_status, phone_status, contact_status,state;
	RelativeLayout chat_status_rl,count_rl;
}
