package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The inline recording player of one timeline card (phone card and both alert cards): the seek
 * bar, the player area shown while a recording plays, the play/pause button and the time label.
 * The playback listeners hand these views to the adapter before the recording dialog opens.
 */
class PlayerViewHolder {

	SeekBar playerSeekBar;

	RelativeLayout playerControl;

	ImageView playerControlBtn;

	TextView playerTimeText;
}
