package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one timeline card, filled once per inflated card in WorkDesk_Detail_ListAdapter.getView.
 * Only the fields of the card's own layout are set; the player views come from PlayerViewHolder.
 */
final class ViewHolder extends PlayerViewHolder {

	ImageView chatImage;

	RelativeLayout contextLayout;

	TextView dateText, userText, timeText, dayText, contentText;

	/** chat card */
	TextView chatRecordBtn, chatDetailBtn;

	/** phone card */
	TextView phoneFromText, phoneDetailBtn, phonePlaybackBtn, phoneCallPatientBtn, phoneCallBtn;

	/** yellow alert card */
	TextView ctrlDetailBtn, ctrlCallBtn, ctrlPlaybackBtn, ctrlDealBtn;

	/** red alert card */
	TextView uploadDetailBtn, uploadCallBtn, uploadPlaybackBtn;

	ListView dataList;

	final WorkDesk_Detail_ListAdapter adapter;

	private ViewHolder(WorkDesk_Detail_ListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is unused; this only delegates.
	 */
	ViewHolder(WorkDesk_Detail_ListAdapter adapter, byte b) {
		this(adapter);
	}
}
