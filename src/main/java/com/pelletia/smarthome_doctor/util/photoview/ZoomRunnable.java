/*
 * Animates the attacher's zoom one frame at a time: each run scales the matrix by 1.07 or 0.93
 * about the focus point and reposts itself until the target is reached or passed, then applies one
 * correcting factor so the scale lands on the target.
 */
package com.pelletia.smarthome_doctor.util.photoview;

import android.widget.ImageView;

/**
 * 处理缩放倍率
 */
final class ZoomRunnable implements Runnable {

	final PhotoViewAttacher attacher;	
	
	private final float focusX, focusY;
	private final float targetScale, scaleStep;

	public ZoomRunnable(PhotoViewAttacher attacher, final float currentScale,
			final float targetScale, final float focalX, final float focalY) {
		this.attacher = attacher;
		this.targetScale = targetScale;
		focusX = focalX;
		focusY = focalY;

		// 放大或缩小
		if (currentScale < targetScale) {
			scaleStep = 1.07F;
		} else {
			scaleStep = 0.93F;
		}
	}

	@Override
	public final void run() {
		ImageView imageView = attacher.getImageView();
		if (null == imageView) {
			return;
		}

		attacher.transformMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
		attacher.applyMatrix();

		final float currentScale = attacher.getScale();

		// 判断状态：是否需要缩放或缩小
		if ((scaleStep > 1f && currentScale < targetScale) || (scaleStep < 1f && targetScale < currentScale)) {
			// 继续下一步缩放
			AnimationCompat.postOnAnimation(imageView, this);
		} else {
			// 目标倍率 / 当前倍率 = 最后一次增加/减少值
			final float factor = targetScale / currentScale;
			// Example: a target of 2.0 overshot to 2.1 gives a factor near 0.952, which brings the
			// scale back to 2.0.
			attacher.transformMatrix.postScale(factor, factor, focusX, focusY);
			attacher.applyMatrix();
		}
	}
}
