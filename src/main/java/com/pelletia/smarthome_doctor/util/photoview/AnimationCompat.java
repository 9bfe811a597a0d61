/*
 * Posts a runnable to run on the view's next animation frame.
 */
package com.pelletia.smarthome_doctor.util.photoview;

import android.view.View;

/**
 * 在下一动画帧执行
 */
final class AnimationCompat {

	private AnimationCompat() {
	}

	static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
