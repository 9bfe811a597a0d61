/*
 * Toggles voice playback for a chat row through state shared on the adapter: playing,
 * selectedPosition, animationDrawable, imageViews and mediaPlayers, whose players are keyed by row
 * position as a string. Nothing happens until audioPath is non-empty. From idle, this row plays
 * with the turn animation; while something plays, clicking the same row stops it, and clicking
 * another row stops the selected one and starts this one. Each stop or failure here releases the
 * player and stores a new MediaPlayer under the same key, because a released or failed player
 * cannot be prepared again.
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

final class VoiceToggleClickListener implements View.OnClickListener {

	private final ChatMsgEntity entity;
	private final ChatMsgViewHolder holder;
	final ChatMsgViewAdapter adapter;
	private final int position;

	VoiceToggleClickListener(final ChatMsgViewAdapter adapter, final int position ,final ChatMsgEntity entity, ChatMsgViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.entity = entity;
		this.holder = holder;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(final View v) {
		if(adapter.audioPath != null && !"".equals(adapter.audioPath)){
			try {
				if(!adapter.playing){
					if(position != adapter.selectedPosition){
						adapter.selectedPosition = position;
					}
					// Requires an unused MediaPlayer already stored under this row's key; the data
					// source is the date-derived '.amr' file that VoicePathTask names.
					adapter.mediaPlayers.get(position+"").setDataSource(adapter.storageDir+"tuotuoyi/" + entity.getDate().replace(" ", "").replace(":", "").replace("-", "") + ".amr");
					adapter.mediaPlayers.get(position+"").prepare();
					adapter.mediaPlayers.get(position+"").setOnCompletionListener(new VoiceStopCompletionListener(this, position));
					adapter.playing = true;
					adapter.mediaPlayers.get(position+"").start();
					holder.avatarView.setImageResource(R.anim.turn);
					adapter.animationDrawable = (AnimationDrawable) holder.avatarView.getDrawable();
					adapter.animationDrawable.start();
				}else{
					// Example: row 2 plays and row 5 is clicked, so row 2's player is stopped,
					// released and replaced, then row 5 starts; clicking row 5 again takes the
					// else branch and stops it.
					if(position != adapter.selectedPosition){
						adapter.animationDrawable.stop();
						adapter.mediaPlayers.get(adapter.selectedPosition+"").stop();
						adapter.mediaPlayers.get(adapter.selectedPosition+"").release();
						adapter.mediaPlayers.put(adapter.selectedPosition+"", new MediaPlayer());
					    adapter.playing = false;
					    // Checked because the previously selected row may have no image view
					    // recorded.
					    if(adapter.imageViews.get(adapter.selectedPosition)!=null){
					    	((ImageView) adapter.imageViews.get(adapter.selectedPosition)).setImageResource(R.drawable.chatto_bg);
					    }
					    adapter.holder = new ChatMsgViewHolder();
					    
					    // The date comes from adapter.coll at this position rather than from
					    // entity.
					    adapter.mediaPlayers.get(position+"").setDataSource(adapter.storageDir+"tuotuoyi/" + 
					    		((ChatMsgEntity) adapter.coll.get(position)).getDate().replace(" ", "").replace(":", "").replace("-", "") + ".amr");
						adapter.mediaPlayers.get(position+"").prepare();
						adapter.mediaPlayers.get(position+"").setOnCompletionListener(new VoiceSwitchCompletionListener(this, position));
						adapter.playing = true;
						adapter.mediaPlayers.get(position+"").start();
						((ImageView) adapter.imageViews.get(position)).setImageResource(R.anim.turn);
						adapter.animationDrawable = (AnimationDrawable) holder.avatarView.getDrawable();
						adapter.animationDrawable.start();	
						// The selection moves only after the old row at selectedPosition has been
						// torn down.
						adapter.selectedPosition = position;
					}else{
						adapter.animationDrawable.stop();
						adapter.mediaPlayers.get(position+"").stop();
						adapter.mediaPlayers.get(position+"").release();
						adapter.mediaPlayers.put(position+"", new MediaPlayer());
					    adapter.playing = false;
					    ((ImageView) adapter.imageViews.get(position)).setImageResource(R.drawable.chatto_bg);
					    adapter.holder = holder;
					}
				}
			} catch (IllegalArgumentException e) {
				// If setDataSource or prepare fails, playing stays false because it is set
				// afterwards; in the switch branch the old row is already stopped, so nothing
				// plays while selectedPosition still names the old row.
				e.printStackTrace();
				replaceFailedPlayer();
			} catch (SecurityException e) {
				e.printStackTrace();
				replaceFailedPlayer();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				replaceFailedPlayer();
			} catch (IOException e) {
				e.printStackTrace();
				replaceFailedPlayer();
			}
		}
	}

	// A player whose data source or preparation failed cannot be reused, so this row gets a fresh one.
	private void replaceFailedPlayer() {
		adapter.mediaPlayers.get(position+"").release();
		adapter.mediaPlayers.put(position+"", new MediaPlayer());
	}
}
