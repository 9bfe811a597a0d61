/*
 * Relays each ScaleGestureDetector scale step to the owning FroyoDetector's gesture listener as a
 * factor and a focus point; the begin and end callbacks do no work.
 */
package com.pelletia.smarthome_doctor.util.photoview;

import android.view.ScaleGestureDetector;

/**
 * 缩放监听器实现
 */
final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	
	final VersionedGestureDetector.FroyoDetector froyoDetector;
	
	ScaleListener(VersionedGestureDetector.FroyoDetector froyoDetector){
		this.froyoDetector = froyoDetector;
	}
	
	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		froyoDetector.listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true keeps the detector delivering scale steps for this pinch.
		return true;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
	}

}
