package com.pelletia.smarthome_doctor.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu that lies behind the content on the left. Sliding the content to the right shows the
 * menu; the content then keeps behindOffset pixels on screen, and a tap or a slide there closes
 * it again. percentOpen runs from 0 (closed) to 1 (open) and drives every layer: the content's
 * shift, the menu's own shift (behindScrollScale), the fade over the menu and the canvas
 * transformers of both layers.
 */
public class SlidingMenu extends ViewGroup {

	/** The content can be slid from a strip along its left edge only. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** The content can be slid from anywhere. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The content can't be slid open. */
	public static final int TOUCHMODE_NONE = 2;

	/** attachToActivity: the whole window slides, title or action bar included. */
	public static final int SLIDING_WINDOW = 0;
	/** attachToActivity: only the content view slides. */
	public static final int SLIDING_CONTENT = 1;

	private static final int MARGIN_DP = 48;
	private static final int MAX_DURATION = 350;

	/**
	 * Draws a layer differently as the menu opens, e.g. by scaling the canvas.
	 */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final Layer behindLayer;
	private final Layer aboveLayer;
	private View menu;
	private View content;

	private int behindOffset;
	private float behindScrollScale = 0.33f;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private float percentOpen = 0;
	private ValueAnimator animator;

	private final int touchSlop;
	private final int minFlingVelocity;
	private final int marginWidth;
	private VelocityTracker velocityTracker;
	private float downX, downY;
	private float startPercent;
	private boolean canDrag;
	private boolean dragging;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		behindLayer = new Layer(context, true);
		aboveLayer = new Layer(context, false);
		addView(behindLayer);
		addView(aboveLayer);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		marginWidth = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
		applyPercent();
	}

	/**
	 * Puts this menu into the activity's window: the activity's current content (or the whole
	 * window with SLIDING_WINDOW) becomes the sliding content.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("SlidingMenu is already attached");
		}
		ViewGroup host;
		if (slideStyle == SLIDING_WINDOW) {
			host = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		View above = host.getChildAt(0);
		host.removeView(above);
		host.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The content must hide the menu behind it, so it takes the window's background.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		if (background != 0) {
			aboveLayer.setBackgroundResource(background);
		}
		setContent(above);
	}

	public void setContent(View view) {
		if (content != null) {
			aboveLayer.removeView(content);
		}
		content = view;
		aboveLayer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return content;
	}

	public void setMenu(View view) {
		if (menu != null) {
			behindLayer.removeView(menu);
		}
		menu = view;
		behindLayer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return menu;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	/**
	 * @param mode TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE
	 */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/**
	 * How much of the content stays on screen when the menu is open, in pixels.
	 */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/**
	 * How far the menu moves for each pixel the content moves: 0 keeps it still, 1 moves it with
	 * the content.
	 */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		applyPercent();
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		behindLayer.transformer = t;
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		aboveLayer.transformer = t;
	}

	public boolean isMenuShowing() {
		return percentOpen == 1;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		slideTo(1, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		slideTo(0, animate);
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private int getBehindWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(float target, boolean animate) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (!animate || percentOpen == target) {
			setPercentOpen(target);
			return;
		}
		animator = ValueAnimator.ofFloat(percentOpen, target);
		animator.setDuration((long) (MAX_DURATION * Math.abs(target - percentOpen)));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPercentOpen((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setPercentOpen(float percent) {
		percentOpen = Math.max(0, Math.min(1, percent));
		applyPercent();
	}

	private void applyPercent() {
		int behindWidth = getBehindWidth();
		aboveLayer.setTranslationX(percentOpen * behindWidth);
		behindLayer.setTranslationX(-(1 - percentOpen) * behindWidth * behindScrollScale);
		// A closed menu takes no touches and is not drawn.
		behindLayer.setVisibility(percentOpen > 0 ? VISIBLE : INVISIBLE);
		behindLayer.invalidate();
		aboveLayer.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		behindLayer.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), childHeight);
		aboveLayer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		behindLayer.layout(0, 0, behindLayer.getMeasuredWidth(), b - t);
		aboveLayer.layout(0, 0, r - l, b - t);
		applyPercent();
	}

	/** Where a slide may start from. */
	private boolean canDragFrom(float x) {
		if (!slidingEnabled) {
			return false;
		}
		if (percentOpen > 0) {
			return true;
		}
		switch (touchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return x < marginWidth;
		default:
			return false;
		}
	}

	/** The part of the content left on screen by an open menu. */
	private boolean onVisibleContent(float x) {
		return percentOpen > 0 && x >= getBehindWidth() * percentOpen;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startPercent = percentOpen;
			dragging = false;
			canDrag = canDragFrom(downX);
			// With the menu open, the content is only a handle: touches on it don't reach it.
			return slidingEnabled && onVisibleContent(downX);
		case MotionEvent.ACTION_MOVE:
			return startDragging(ev);
		default:
			return false;
		}
	}

	/** Starts a slide once the finger has moved sideways past the touch slop. */
	private boolean startDragging(MotionEvent ev) {
		if (!canDrag || dragging) {
			return dragging;
		}
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
				&& ((dx > 0 && percentOpen < 1) || (dx < 0 && percentOpen > 0))) {
			dragging = true;
			downX = ev.getX();
			startPercent = percentOpen;
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!canDrag && !onVisibleContent(downX)) {
				endTouch();
				return false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDragging(ev)) {
				int behindWidth = getBehindWidth();
				if (behindWidth > 0) {
					setPercentOpen(startPercent + (ev.getX() - downX) / behindWidth);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				// A fling decides by its direction, a slow release by how far the menu is open.
				if (Math.abs(velocity) > minFlingVelocity) {
					slideTo(velocity > 0 ? 1 : 0, true);
				} else {
					slideTo(percentOpen > 0.5f ? 1 : 0, true);
				}
			} else if (onVisibleContent(ev.getX())) {
				showContent();
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				slideTo(percentOpen > 0.5f ? 1 : 0, true);
			}
			endTouch();
			return true;
		default:
			return true;
		}
	}

	private void endTouch() {
		dragging = false;
		canDrag = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Holds the menu or the content, and draws it through its transformer; the menu layer is
	 * also darkened by the fade while it is partly open.
	 */
	private final class Layer extends FrameLayout {

		private final boolean behind;
		private final Paint fadePaint = new Paint();
		CanvasTransformer transformer;

		Layer(Context context, boolean behind) {
			super(context);
			this.behind = behind;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			if (transformer != null) {
				canvas.save();
				transformer.transformCanvas(canvas, percentOpen);
				super.dispatchDraw(canvas);
				canvas.restore();
			} else {
				super.dispatchDraw(canvas);
			}
			if (behind && fadeEnabled && percentOpen < 1) {
				fadePaint.setColor(Color.argb((int) (255 * fadeDegree * (1 - percentOpen)), 0, 0, 0));
				canvas.drawRect(0, 0, getWidth(), getHeight(), fadePaint);
			}
		}
	}

}
