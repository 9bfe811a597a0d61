/*
 * Gives an ImageView pinch zoom, drag, fling and double-tap zoom by owning its image matrix.
 * update builds baseMatrix, which fits the drawable centred in the padded content area, and clears
 * transformMatrix. Each gesture then edits transformMatrix and calls applyMatrix, which clamps the
 * result through checkBounds and sets baseMatrix followed by transformMatrix on the view. onTouch
 * feeds a GestureDetector for taps and a VersionedGestureDetector for scale and drag. Flings run
 * as a FlingRunnable that reposts itself on animation frames.
 */
package com.pelletia.smarthome_doctor.util.photoview;

import java.lang.ref.WeakReference;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * 为ImageView加上缩放、拖动、甩动与双击缩放。图片先按FIT_CENTER放入控件(baseMatrix)，
 * 手势产生的变换记在transformMatrix里，两者相乘后设给ImageView。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener,
		VersionedGestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

	/**
	 * Limits of getScale, where 1 is the fitted size: releasing below MIN_SCALE springs back to
	 * it, a double tap toggles between MID_SCALE and MIN_SCALE, and pinching in stops growing once
	 * MAX_SCALE is reached.
	 */
	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 2.0f;
	static final float MAX_SCALE = 3.0f;

	final WeakReference<ImageView> imageViewReference;
	View.OnLongClickListener onLongClickListener;
	/** 手势产生的变换 */
	final Matrix transformMatrix = new Matrix();

	private final Matrix baseMatrix = new Matrix();
	/**
	 * Scratch matrix that getDrawMatrix overwrites on every call, so the returned object must not
	 * be kept.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	private final VersionedGestureDetector scaleDragDetector;
	private final GestureDetector gestureDetector;
	private FlingRunnable currentFling;

	public PhotoViewAttacher(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		Context context = imageView.getContext();
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);

		VersionedGestureDetector.FroyoDetector detector = new VersionedGestureDetector.FroyoDetector(context);
		detector.listener = this;
		scaleDragDetector = detector;

		gestureDetector = new GestureDetector(context, new LongPressListener(this));
		gestureDetector.setOnDoubleTapListener(this);
		update();
	}

	public final ImageView getImageView() {
		return imageViewReference.get();
	}

	/**
	 * 当前缩放倍率，1为刚好适应控件
	 */
	public final float getScale() {
		// Length of the transformed x axis. Only scales and translations are posted here, so skewY
		// stays 0, and a 2x zoom gives sqrt(4 + 0) = 2.
		transformMatrix.getValues(matrixValues);
		float scaleX = matrixValues[Matrix.MSCALE_X];
		float skewY = matrixValues[Matrix.MSKEW_Y];
		return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
	}

	/**
	 * 修正边界后把变换设给ImageView
	 */
	final void applyMatrix() {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		checkBounds(imageView);
		imageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * 图片或控件大小改变后重算基础变换，并回到原始大小
	 */
	final void update() {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		Drawable d = imageView.getDrawable();
		int viewWidth = getViewWidth(imageView), viewHeight = getViewHeight(imageView);
		baseMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// Example: a 2000x1000 drawable in an 800x800 area scales by 0.4 to 800x400 and shifts
			// down 200 to centre.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		// Any zoom or pan is discarded on every update, including size changes and new images.
		transformMatrix.reset();
		applyMatrix();
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(transformMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect(ImageView imageView) {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	/**
	 * 比控件小的一边居中，比控件大的一边不留空白
	 */
	private void checkBounds(ImageView imageView) {
		RectF rect = getDisplayRect(imageView);
		if (rect == null) {
			return;
		}
		float viewWidth = getViewWidth(imageView), viewHeight = getViewHeight(imageView);
		float dx = 0, dy = 0;
		// Example, area 1000 tall: an image 600 tall at top 300 gives dy = 200 - 300 = -100, which
		// centres it. An image 1500 tall at top 100 gives dy = -100, which closes the gap above.
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		transformMatrix.postTranslate(dx, dy);
	}

	private static int getViewWidth(ImageView imageView) {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private static int getViewHeight(ImageView imageView) {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
		ImageView imageView = getImageView();
		if (imageView == null || imageView.getDrawable() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (currentFling != null) {
				currentFling.cancel();
				currentFling = null;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 缩小到比原始尺寸还小时，松手后弹回原始尺寸
			float scale = getScale();
			if (scale < MIN_SCALE) {
				RectF rect = getDisplayRect(imageView);
				if (rect != null) {
					// Posted with the current scale, MIN_SCALE and the image's on-screen centre,
					// so it runs after this event is handled.
					imageView.post(new ZoomRunnable(this, scale, MIN_SCALE, rect.centerX(), rect.centerY()));
				}
			}
			break;
		}
		gestureDetector.onTouchEvent(ev);
		scaleDragDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only a width or height change refits; a move at the same size keeps the zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	@Override
	public final void onDrag(float dx, float dy) {
		// Movement during a pinch does not also pan the image.
		if (scaleDragDetector.isInProgress()) {
			return;
		}
		transformMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	@Override
	public final void onFling(float startX, float startY, float velocityX, float velocityY) {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		currentFling = new FlingRunnable(imageView.getContext());
		currentFling.fling(imageView, (int) velocityX, (int) velocityY);
		imageView.post(currentFling);
	}

	@Override
	public final void onScale(float scaleFactor, float focusX, float focusY) {
		// Zooming in is allowed while below MAX_SCALE, so one step can pass it: 2.9 times 1.2
		// gives 3.48. Zooming out is unlimited here; onTouch springs back on release.
		if (getScale() < MAX_SCALE || scaleFactor < 1f) {
			transformMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			applyMatrix();
		}
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		ImageView imageView = getImageView();
		return imageView != null && imageView.performClick();
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return false;
		}
		// 小于中间倍率时放大到中间倍率，否则回到原始大小
		float scale = getScale();
		// Example: at 1.0 or 1.5 the target is 2.0; at 2.0 or 2.8 it is 1.0. The zoom centres on
		// the tapped point.
		float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
		imageView.post(new ZoomRunnable(this, scale, target, e.getX(), e.getY()));
		return true;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * 甩动后的惯性滑动，滑动坐标为图片左上角相对控件的偏移取反
	 */
	private final class FlingRunnable implements Runnable {

		private final OverScroller scroller;
		private int currentX, currentY;

		FlingRunnable(Context context) {
			scroller = new OverScroller(context);
		}

		void fling(ImageView imageView, int velocityX, int velocityY) {
			RectF rect = getDisplayRect(imageView);
			if (rect == null) {
				return;
			}
			int viewWidth = getViewWidth(imageView), viewHeight = getViewHeight(imageView);
			// Example: in an 800 wide area, an image 2000 wide at left -300 gives startX 300 and
			// an x range of 0 to 1200. An axis whose image fits gets a zero-width range.
			int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
			int minX = startX, maxX = startX, minY = startY, maxY = startY;
			if (rect.width() > viewWidth) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			}
			if (rect.height() > viewHeight) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			}
			currentX = startX;
			currentY = startY;
			// When neither axis can move, the scroller stays finished, so the first run does
			// nothing and does not repost.
			if (minX != maxX || minY != maxY) {
				scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
			}
		}

		void cancel() {
			scroller.forceFinished(true);
		}

		@Override
		public void run() {
			ImageView imageView = getImageView();
			if (imageView != null && scroller.computeScrollOffset()) {
				int newX = scroller.getCurrX(), newY = scroller.getCurrY();
				// Scroll position and image offset have opposite signs: going from 300 to 340
				// posts -40, moving the image 40 px left.
				transformMatrix.postTranslate(currentX - newX, currentY - newY);
				applyMatrix();
				currentX = newX;
				currentY = newY;
				AnimationCompat.postOnAnimation(imageView, this);
			}
		}
	}

}
