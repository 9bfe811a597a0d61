/*
 * Forwards a long press from a GestureDetector to the attacher's long-click listener, passing the
 * view from its image view reference; with no listener set, nothing happens.
 */
package com.pelletia.smarthome_doctor.util.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 长按监听器实现
 */
final class LongPressListener extends GestureDetector.SimpleOnGestureListener{
	
    final PhotoViewAttacher attacher;
    
    LongPressListener(PhotoViewAttacher attacher){
    	this.attacher = attacher;
    }

	@Override
	public final void onLongPress(MotionEvent e) {
		if (attacher.onLongClickListener != null) {
            attacher.onLongClickListener.onLongClick((View) attacher.imageViewReference.get());
        }
	}

}
