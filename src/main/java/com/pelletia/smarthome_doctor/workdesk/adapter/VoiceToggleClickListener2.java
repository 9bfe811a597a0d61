/*
 * Toggles playback of a voice message on click, sharing the adapter's playing flag,
 * selectedPosition, AnimationDrawable and the static mediaPlayers map keyed by position as a
 * string. When nothing plays, it loads and starts this row's stored player; when another row
 * plays, it stops and replaces that row's player first, then starts this one; when this row plays,
 * it stops it. A stopped or finished player is released and replaced by a new one in the map,
 * because a released MediaPlayer cannot be prepared again.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

import java.io.IOException;

final class VoiceToggleClickListener2 implements View.OnClickListener {
	public VoiceToggleClickListener2(QuestionChatMsgViewAdapter adapter,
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

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (adapter.audioPath == null
				|| "".equals(adapter.audioPath)) {
		} else {
			try {
				if (adapter.playing == false) {
					if (position != adapter.selectedPosition) {
						adapter.selectedPosition = position;
					}
					// The map must already hold an idle player under this position; setDataSource
					// is valid on it only once, which is why every stop path puts a fresh player
					// back.
					QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").setDataSource(
							adapter.storageDir
									+ "tuotuoyi/"
									+ entity.getDate().replace(" ", "")
											.replace(":", "").replace("-", "")
									+ ".amr");
					QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").prepare();

					// VoiceStopCompletionListener2 resets selectedPosition to -1 when this file
					// ends, unlike the listener used when switching rows.
					QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").setOnCompletionListener(
							new VoiceStopCompletionListener2(this, position));

					adapter.playing = true;
					QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").start();
					holder.playIcon.setImageResource(R.anim.voice_play3);
					adapter.animationDrawable = (AnimationDrawable) holder.playIcon
							.getDrawable();
					adapter.animationDrawable.start();
				} else {
					if (position != adapter.selectedPosition) {
						// another message is playing: stop it first, then play this one
						adapter.animationDrawable
								.stop();
						// These lookups still use the old selectedPosition, which is updated only
						// at the end of this branch; moving that assignment earlier would stop and
						// reset this row instead of the playing one.
						QuestionChatMsgViewAdapter.mediaPlayers.get(
								adapter.selectedPosition
										+ "").stop();
						QuestionChatMsgViewAdapter.mediaPlayers.get(
								adapter.selectedPosition
										+ "").release();
						QuestionChatMsgViewAdapter.mediaPlayers.put(
								adapter.selectedPosition
										+ "", new MediaPlayer());
						adapter.playing = false;
						((ImageView) adapter.imageViews
								.get(adapter.selectedPosition))
								.setImageResource(R.drawable.voice_right);
						adapter.holder = new ChatViewHolder();

						// The path is built from the message at this position in adapter.coll,
						// named the same way as above.
						QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").setDataSource(
								adapter.storageDir
										+ "tuotuoyi/"
										+ ((ChatMsgEntity) adapter.coll
												.get(position))
												.getDate()
												.replace(" ", "")
												.replace(":", "")
												.replace("-", "") + ".amr");
						QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").prepare();

						QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").setOnCompletionListener(
								new VoiceResetCompletionListener(this, position));

						adapter.playing = true;
						QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").start();
						((ImageView) adapter.imageViews
								.get(position))
								.setImageResource(R.anim.voice_play3);
						adapter.animationDrawable = (AnimationDrawable) holder.playIcon
								.getDrawable();
						adapter.animationDrawable
								.start();
						adapter.selectedPosition = position;
					} else {
						// Stopping the playing row: its player is released and replaced so the
						// next click can load it again, and the tapped holder becomes
						// adapter.holder.
						adapter.animationDrawable
								.stop();
						QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").stop();
						QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").release();
						QuestionChatMsgViewAdapter.mediaPlayers.put(position + "", new MediaPlayer());
						adapter.playing = false;
						((ImageView) adapter.imageViews
								.get(position))
								.setImageResource(R.drawable.voice_right);
						adapter.holder = holder;

					}
				}
			} catch (IllegalArgumentException e1) {
				// Failures are logged and this row's player is replaced with a new one. Flags set
				// before the failure stay as they were.
				e1.printStackTrace();
				replaceFailedPlayer();
			} catch (SecurityException e1) {
				e1.printStackTrace();
				replaceFailedPlayer();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
				replaceFailedPlayer();
			} catch (IOException e1) {
				e1.printStackTrace();
				replaceFailedPlayer();
			}
		}
	}

	/**
	 * Only this row's entry is replaced; in the switching branch the previously selected row's
	 * player was already replaced before this row's setup began.
	 */
	private void replaceFailedPlayer() {
		QuestionChatMsgViewAdapter.mediaPlayers.get(position + "").release();
		QuestionChatMsgViewAdapter.mediaPlayers.put(position + "", new MediaPlayer());
	}

}
