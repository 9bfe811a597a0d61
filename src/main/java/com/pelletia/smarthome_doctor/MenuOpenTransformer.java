/*
 * Grows the canvas from 0.75 to full size as the menu opens (0.75 + 0.25 × percentOpen, so 0.5
 * gives 0.875), pivoting half a width left of the canvas.
 */
package com.pelletia.smarthome_doctor;

import android.graphics.Canvas;

import com.pelletia.smarthome_doctor.slidingmenu.SlidingMenu;

final class MenuOpenTransformer implements SlidingMenu.CanvasTransformer {

	final MainActivity activity;

	MenuOpenTransformer(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void transformCanvas(Canvas canvas, float percentOpen) {
		float scale = (float) (percentOpen * 0.25 + 0.75);
		canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
	}

}
