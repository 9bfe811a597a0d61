/*
 * Entry animations for the dialog panel: each constant builds an AnimatorSet for the given view,
 * and start applies one duration to the whole set and runs it.
 */
package com.pelletia.smarthome_doctor.util.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * NiftyDialogBuilder 的弹出动画
 */
public enum DialogEffect {

	/** 沿水平轴翻转进入 */
	Flipv {
		@Override
		AnimatorSet build(View view) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(view, "rotationX", -90f, 0f),
					ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1f));
			return set;
		}
	},

	/** 从底部滑入 */
	SlideBottom {
		@Override
		AnimatorSet build(View view) {
			// Starting a full screen height below puts the panel off screen first, whatever its
			// size.
			float distance = view.getResources().getDisplayMetrics().heightPixels;
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(view, "translationY", distance, 0f),
					ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
			return set;
		}
	};

	abstract AnimatorSet build(View view);

	/** 以 duration 毫秒播放动画 */
	final void start(View view, long duration) {
		AnimatorSet set = build(view);
		set.setDuration(duration);
		set.start();
	}
}
