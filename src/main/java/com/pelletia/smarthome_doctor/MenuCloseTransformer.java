/*
 * Shrinks the canvas as the sliding menu opens by 1 − 0.25 × percentOpen, pivoting on the left
 * edge's vertical middle: 0 keeps full size, 1 gives 0.75.
 */
package com.pelletia.smarthome_doctor;

import android.graphics.Canvas;

import com.pelletia.smarthome_doctor.slidingmenu.SlidingMenu;

final class MenuCloseTransformer implements SlidingMenu.CanvasTransformer {

	final MainActivity activity;

	MenuCloseTransformer(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void transformCanvas(Canvas canvas, float percentOpen) {
		float scale = (float) (1 - percentOpen * 0.25);
		canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
	}

}
