/*
 * Plays a chat voice message on click, using state shared through the adapter: the playing flag,
 * selectedPosition, the current AnimationDrawable and the static mediaPlayers map keyed by
 * position as a string. Each click stores a new MediaPlayer for this row. When nothing plays it
 * starts this row's file; otherwise it stops the selected row's player and, only if that row is a
 * different one, starts this row, so a second click on the playing row acts as stop.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

import java.io.IOException;

final class VoicePlayClickListener2 implements View.OnClickListener {
	public VoicePlayClickListener2(QuestionChatMsgViewAdapter adapter,
			int position, ChatMsgEntity entity, ChatViewHolder holder) {
		this.adapter = adapter;
		this.entity = entity;
		this.position = position;
		this.holder = holder;
	}

	final QuestionChatMsgViewAdapter adapter;
	private final ChatMsgEntity entity;
	private final int position;
	private final ChatViewHolder holder;

	@Override
	public void onClick(View arg0) {
		// With no earlier selection (-1), this row becomes the selected one, so the lookup below
		// finds this row's earlier player.
		if (adapter.selectedPosition == -1)
			adapter.selectedPosition = position;

		if (adapter.audioPath == null
				|| "".equals(adapter.audioPath)) {

		} else {
			MediaPlayer mp = new MediaPlayer();
			// The player of the selected row is looked up before the new player may replace it.
			MediaPlayer playingMp = QuestionChatMsgViewAdapter.mediaPlayers
					.get(adapter.selectedPosition + "");
			QuestionChatMsgViewAdapter.mediaPlayers.put(position + "", mp);
			try {
				if (adapter.playing == false) {
					// The file is storageDir plus "tuotuoyi/" plus the message date with spaces,
					// colons and dashes removed, plus ".amr"; for example "a-b c:d" gives
					// "abcd.amr".
					mp.setDataSource(adapter.storageDir + "tuotuoyi/"
							+ entity.getDate().replace(" ", "").replace(":", "")
									.replace("-", "") + ".amr");
					mp.prepare();
					mp.setOnCompletionListener(new VoiceCompletionListener(this, mp,
							holder));

					adapter.playing = true;
					adapter.selectedPosition = position;
					mp.start();
					holder.playIcon.setImageResource(R.anim.voice_play2);
					adapter.animationDrawable = (AnimationDrawable) holder.playIcon
							.getDrawable();
					adapter.animationDrawable.start();
				} else {
					if (playingMp != null) {
						playingMp.stop();
						playingMp.release();
					}
					adapter.playing = false;
					holder.playIcon.setImageResource(R.drawable.voice_left3);

					if (position != adapter.selectedPosition) {
						mp.setDataSource(adapter.storageDir + "tuotuoyi/"
								+ entity.getDate().replace(" ", "")
										.replace(":", "").replace("-", "")
								+ ".amr");
						mp.prepare();
						mp.setOnCompletionListener(new VoiceReplayCompletionListener2(
								this, mp, holder));

						adapter.playing = true;
						adapter.selectedPosition = position;
						mp.start();
						holder.playIcon.setImageResource(R.anim.voice_play2);
						adapter.animationDrawable = (AnimationDrawable) holder.playIcon
								.getDrawable();
						adapter.animationDrawable
								.start();
					}
				}
			} catch (IllegalArgumentException e1) {
				// Failures are only logged; the new player stays in the map and the flags keep
				// whatever they were set to before the failure.
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

	}
}
