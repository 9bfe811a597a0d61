/*
 * Plays or stops a voice message when its row is clicked, working through adapter state shared
 * with the other voice listeners: audioPath, playing, selectedPosition, animationDrawable and
 * mediaPlayers, which holds players keyed by row position as a string. Nothing happens until
 * audioPath is non-empty. From idle, the clicked row's clip starts with the play animation; while
 * one plays, the selected row's player is stopped and, if another row was clicked, that row
 * starts. The completion listeners clear playing when a clip ends.
 */
package com.pelletia.smarthome_doctor.workdesk.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.workdesk.po.ChatMsgEntity;

import java.io.IOException;

final class VoicePlayClickListener implements View.OnClickListener {

	private final ChatMsgEntity entity;
	private final ChatMsgViewHolder holder;
	private final int position;
	final ChatMsgViewAdapter adapter;

	VoicePlayClickListener(final ChatMsgViewAdapter adapter, final int position, final ChatMsgEntity entity, ChatMsgViewHolder holder) {
		this.adapter = adapter;
		this.position = position ;
		this.entity = entity;
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		// With no selection yet (-1), the clicked row becomes selected, so the lookup below reads
		// a real row key instead of '-1'.
		if(adapter.selectedPosition==-1){
			adapter.selectedPosition = position;
		}
		if(adapter.audioPath != null && !"".equals(adapter.audioPath)){
			// Read before the put below, so when the clicked row is the one playing, current is
			// its running player rather than the new one.
			final MediaPlayer current = adapter.mediaPlayers.get(adapter.selectedPosition+"");
			final MediaPlayer player = new MediaPlayer();
			adapter.mediaPlayers.put(position+"", player);
			try {
				if(!adapter.playing){
					player.setDataSource(adapter.storageDir+"tuotuoyi/" + entity.getDate().replace(" ", "").replace(":","").replace("-","") + ".amr");
					player.prepare();
					player.setOnCompletionListener(new VoicePlayCompletionListener(this, player, holder));
					adapter.playing = true;
					adapter.selectedPosition = position;
					player.start();
					holder.avatarView.setImageResource(R.anim.play);
					adapter.animationDrawable = (AnimationDrawable) holder.avatarView.getDrawable();
					adapter.animationDrawable.start();
				}else{
					// Example: row 1 plays and row 3 is clicked, so row 1's player is stopped and
					// released and the branch below starts row 3; clicking row 1 again instead
					// only stops it.
					if(current != null){
						current.stop();
						current.release();
					}
					adapter.playing = false;
					holder.avatarView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
					if(position != adapter.selectedPosition){
						player.setDataSource(adapter.storageDir+"tuotuoyi/" + entity.getDate().replace(" ", "").replace(":", "").replace("-","") + ".amr");
						player.prepare();
						player.setOnCompletionListener(new VoiceReplayCompletionListener(this, player, holder));
						adapter.playing = true;
						adapter.selectedPosition = position;
						player.start();
						holder.avatarView.setImageResource(R.anim.play);
						adapter.animationDrawable = (AnimationDrawable) holder.avatarView.getDrawable();
						adapter.animationDrawable.start();				
					}
				}
			} catch (IllegalArgumentException e) {
				// Errors are only logged; because playing is set only after prepare succeeds, a
				// failed start leaves it false.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
