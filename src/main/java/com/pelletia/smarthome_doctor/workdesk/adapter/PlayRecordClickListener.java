/*
 * Starts audio playback of the selected record: it dismisses the record dialog, releases any
 * earlier player, shows this row's controls, builds an AudioPlayer bound to the seek bar, loads
 * the chosen record's url and installs the play/pause toggle. The playback state lives in adapter
 * fields that the toggle and completion listeners also use.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;
import com.pelletia.smarthome_doctor.workdesk.util.AudioPlayer;

import java.util.Map;

final class PlayRecordClickListener implements View.OnClickListener {

	final WorkDesk_Detail_ListAdapter adapter;
	private final NiftyDialogBuilder dialog;

	/**
	 * Constructor of Class PlayRecordClickListener
	 */
	PlayRecordClickListener(WorkDesk_Detail_ListAdapter adapter, NiftyDialogBuilder dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The stop icon is set and the dialog dismissed even when recordInfos is empty; in that
		// case no player is created.
		adapter.palyer_controlbtn.setImageResource(R.drawable.ic_stop);
		dialog.dismiss();
		if (adapter.recordInfos.size() > 0) {
			// 释放由于重复播放产生的player
			if (adapter.player != null) {
				adapter.player.release();
			}
			adapter.rel_palyerarea.setVisibility(View.VISIBLE);
			adapter.showpalycontrol(adapter.cuurent_checkplay_position);
			adapter.playback_seekbar.setVisibility(View.VISIBLE);
			adapter.playback_seekbar.setOnSeekBarChangeListener(new PlayerSeekBarListener(adapter));
			// 初始化
			adapter.player = new AudioPlayer(adapter.playback_seekbar);
			// 修改停止点击事件
			adapter.setchangestopstate();
			// 从历史记录取得当前点击元素的url地址
			String url = (String) ((Map) adapter.recordInfos.get(adapter.current_selectrecord)).get("record");
			// 播放网络上的文件
			adapter.player.load(url);
			adapter.isplaying = true;
			// 设置播放暂停和开始的点击事件
			adapter.palyer_controlbtn.setOnClickListener(new PlayToggleClickListener(this));
		}

	}

}
