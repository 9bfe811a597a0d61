/*
 * Draws a sliding on/off switch at the right edge of a CompoundButton, after the button's own
 * text: a track drawable, a thumb drawable, and an on or off label centred on the thumb. onMeasure
 * builds the label layouts and sizes the track and thumb from the wider label. onLayout places the
 * track and snaps the thumb to the checked state, and onDraw paints the track, the clipped thumb
 * and the label. onTouchEvent lets the user drag the thumb, then settles the state by fling
 * direction or by which half the thumb is in. syncStatus derives the state from
 * AppConfig.currentUserInfo, and revertState flips the state without notifying the listener.
 */
package com.pelletia.smarthome_doctor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.example.smarthome_doctor.R;

public class SwitchButtonCompoundButton extends CompoundButton {
	/**
	 * Merged into the drawable state whenever the button is checked, so the selectors in the thumb
	 * and track show their checked look.
	 */
	private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
	
	private Context mContext;
	private Drawable thumbDrawable, trackDrawable;
	private int thumbTextPadding, switchPadding, switchMinWidth ;
	private CharSequence onText, offText;
	private Layout onLayout , offLayout ;
	private TextPaint textPaint;
	private ColorStateList textColors;
	/**
	 * Obtained once per view and reused across gestures; every event is fed to it at the top of
	 * onTouchEvent.
	 */
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	/**
	 * Pixel offset of the thumb from the inner left edge of the track: 0 means off, and
	 * getThumbScrollRange() means on.
	 */
	private float thumbPosition;
	private boolean dragging = false;
	private int touchSlop ;
    private int minFlingVelocity ;
    private float downX, downY;
    // 0: idle, 1: pressed on the thumb, 2: dragging the thumb
    private int touchMode ;
    /**
     * switchWidth, switchHeight and thumbWidth are set in onMeasure; switchLeft, switchTop,
     * switchRight and switchBottom are set in onLayout.
     */
    private int switchLeft, switchTop, switchBottom, switchRight, switchWidth, switchHeight, thumbWidth;
    /**
     * Scratch rectangle shared by the track and thumb padding reads; each getPadding call
     * overwrites it, so read it right after the call.
     */
    private final Rect textPadding = new Rect();
    
	/**
	 * True when the current account's status is not "01".
	 */
	private boolean userOff=false;
    
	public SwitchButtonCompoundButton(Context context) {
		this(context, null);
		mContext = context;
	}

	public SwitchButtonCompoundButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.switchStyle);
		mContext = context;
	}

	public SwitchButtonCompoundButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getResources().getDisplayMetrics().density;
		// Initialize properties from the attributes
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SwitchButton, defStyle, 0);
		thumbDrawable = a.getDrawable(R.styleable.SwitchButton_thumb);
		trackDrawable = a.getDrawable(R.styleable.SwitchButton_track);
		onText = a.getText(R.styleable.SwitchButton_text_on);
		offText = a.getText(R.styleable.SwitchButton_text_off);
		switchPadding = a.getDimensionPixelSize(
				R.styleable.SwitchButton_switch_padding, 0);
		switchMinWidth = a.getDimensionPixelSize(
				R.styleable.SwitchButton_switch_minWidth, 0);
		thumbTextPadding = a.getDimensionPixelSize(
				R.styleable.SwitchButton_thumb_textPadding, 0);

		int appearance = a.getResourceId(
				R.styleable.SwitchButton_switchTextAppearance, 0);
		if (appearance != 0) {
			// When no text appearance is given, textColors stays null and onDraw keeps the paint's
			// default colour.
			setSwitchTextAppearance(context, appearance);
		}
		a.recycle();

		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		refreshDrawableState();
		// Aligns thumbPosition with the initial checked state; sizes are still 0 here, so onLayout
		// recomputes the position.
		setChecked(isChecked());
	}
	
	
	private Layout createLayout(CharSequence text) {
		return new StaticLayout(
				text, textPaint,
				(int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
	}
	
	/**
	 * Applies the given text appearance to the switch text paint.
	 */
	private void setSwitchTextAppearance(Context context, int resid) {
		mContext = context;
		TypedArray appearance = context.obtainStyledAttributes(resid,
				R.styleable.TextAppearance);
		ColorStateList colors;
		int ts;

		// Falls back to the button's own text colours when the appearance defines none.
		colors = appearance.getColorStateList(R.styleable.TextAppearance_android_textColor);
		if (colors != null) {
			textColors = colors;
		} else {
			textColors = getTextColors();
		}

		// A size of 0 means the appearance sets none, so the paint keeps its current size.
		ts = appearance.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0);
		if (ts != 0) {
			if (ts != textPaint.getTextSize()) {
				textPaint.setTextSize(ts);
				requestLayout();
			}
		}

		int typefaceIndex, styleIndex;
		typefaceIndex = appearance.getInt(
				R.styleable.TextAppearance_android_typeface, -1);
		styleIndex = appearance.getInt(R.styleable.TextAppearance_android_textStyle, -1);
		Typeface tf = null;
		// Index values other than 1, 2 and 3 leave tf null, which means the default typeface.
		switch (typefaceIndex) {
		case 1: // sans
			tf = Typeface.SANS_SERIF;
			break;

		case 2: // serif
			tf = Typeface.SERIF;
			break;

		case 3: // monospace
			tf = Typeface.MONOSPACE;
			break;
		}
		if (styleIndex > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(styleIndex);
			} else {
				tf = Typeface.create(tf, styleIndex);
			}

			setSwitchTypeface(tf);
			// now compute what (if any) algorithmic styling is needed
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			// need holds the style bits the chosen typeface lacks. For example, styleIndex 3 (bold
			// and italic) with a bold typeface (style 1) gives need 2, so italic is faked with a
			// -0.25 skew and bold is not faked.
			int need = styleIndex & ~typefaceStyle;
			textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
		} else {
			textPaint.setFakeBoldText(false);
			textPaint.setTextSkewX(0);
			setSwitchTypeface(tf);
		}
		appearance.recycle();
		
	}
	
	private void setSwitchTypeface(Typeface tf) {
		if (textPaint.getTypeface() != tf) {
			textPaint.setTypeface(tf);
			requestLayout();
			invalidate();
		}
	}
	
	private boolean isThumbPastCenter() {
		// Uses integer division: with a range of 61 the midpoint is 30, so a thumb at 30 counts as
		// on.
		return thumbPosition >= getThumbScrollRange() / 2;
	}
	
	/**
	 * Returns the distance the thumb can be dragged.
	 */
	private int getThumbScrollRange() {
		final int range;
		if (trackDrawable == null) {
			range = 0;
		} else {
			trackDrawable.getPadding(textPadding);
			// For example, switchWidth 120, thumbWidth 50 and track padding 5 on each side give a
			// range of 60. Before the first measure, the widths are 0 and the range can be
			// negative.
			range = switchWidth - thumbWidth - textPadding.left
					- textPadding.right ;
		}
		return range;
	}
	
	private OnCheckedChangeListener checkedChangeListener;

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
		// The listener is kept here as well because revertState has to detach it and then
		// re-attach it.
		super.setOnCheckedChangeListener(listener);
	}

	/**
	 * Puts the switch back to its state before the last change, without calling the listener
	 * (which would send the change again).
	 */
	public final void revertState() {
		// With the listener detached, the toggle below changes the state and the thumb without
		// calling back.
		super.setOnCheckedChangeListener(null);
		setChecked(!isChecked());
		super.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**同步扭转按钮状态
	 * 
	 */
	public final void syncStatus() {
		// userOff becomes true when there is no session or its status is anything other than "01".
		// Unlike revertState, the setChecked below does notify the listener.
		if(AppConfig.currentUserInfo!=null&&AppConfig.currentUserInfo.getStatus().equals("01")) 
		{
			userOff = false;
		}
		else {
			userOff = true;
		}
		
		setChecked(!userOff);
	}
	
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		if (isChecked()) {
			// Relies on onMeasure having already built onLayout and offLayout; an empty label
			// falls back to the sb_on or sb_off string.
			CharSequence text = onLayout.getText();
			if (TextUtils.isEmpty(text)) {
				text = mContext.getString(R.string.sb_on);
			}
			event.getText().add(text);
		} else {
			CharSequence text = offLayout.getText();
			if (TextUtils.isEmpty(text)) {
				text = mContext.getString(R.string.sb_off);
			}
			event.getText().add(text);
		}
		return false;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] myDrawableState = getDrawableState();
		// Set the state of the Drawable
		if (thumbDrawable != null)
			thumbDrawable.setState(myDrawableState);
		if (trackDrawable != null)
			trackDrawable.setState(myDrawableState);
		invalidate();
	}
	
	
	@Override
	public int getCompoundPaddingRight() {
		// Reserves the switch's width on the right so the button's own text wraps before it. The
		// extra thumbTextPadding is added only when there is text to separate.
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += thumbTextPadding;
		}
		return padding;
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so that mergeDrawableStates has room for the checked state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		final int switchLeft = this.switchLeft;
		final int switchTop = this.switchTop;
		final int switchRight = this.switchRight;
		final int switchBottom = this.switchBottom;

		trackDrawable.setBounds(switchLeft, switchTop, switchRight,
				switchBottom);
		trackDrawable.draw(c);

		c.save();

		trackDrawable.getPadding(textPadding);
		
		// Inner area of the track where the thumb is drawn
		final int switchInnerLeft = switchLeft + textPadding.left;
		final int switchInnerTop = switchTop + textPadding.top;
		final int switchInnerRight = switchRight - textPadding.right;
		final int switchInnerBottom = switchBottom - textPadding.bottom;
		
		// Clips horizontally to the inner track but keeps the full height, so the thumb never
		// draws over the track's side padding.
		c.clipRect(switchInnerLeft, switchTop, switchInnerRight,
				switchBottom);

		thumbDrawable.getPadding(textPadding);
		// Adding 0.5f rounds the position, so 12.6 gives 13. The thumb bounds then grow by the
		// thumb drawable's own padding.
		final int thumbLeft = (int) (thumbPosition + 0.5f) + switchInnerLeft - textPadding.left;
		final int thumbRight = (int) (thumbPosition + 0.5f) + switchInnerLeft + thumbWidth
				+ textPadding.right;
		thumbDrawable.setBounds(thumbLeft, switchTop,
				thumbRight, switchBottom);
		thumbDrawable.draw(c);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(),
					textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();

		// The label follows the thumb's position, not the checked state, so during a drag it flips
		// as the thumb crosses the centre.
		Layout switchText = getTargetLayout();
		// Centres the label horizontally on the thumb and vertically on the inner track.
		c.translate((thumbLeft + thumbRight)/2 - switchText.getWidth() / 2, (switchInnerTop + switchInnerBottom)/2
				- switchText.getHeight() / 2);
		switchText.draw(c);

		c.restore();
	}
	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Snaps the thumb to the checked state on every layout pass, including one that happens
		// during a drag.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;
		
		int switchRight = getWidth() - getPaddingRight();
		int switchLeft = switchRight - (int) switchWidth;
		
		int switchTop = 0;
		int switchBottom = 0;
		// default falls through to TOP, so any other vertical gravity places the track at the top
		// padding.
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + (int) switchHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom())
					/ 2 - (int) switchHeight / 2;
			switchBottom = switchTop + (int) switchHeight;
			break;
		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - (int) switchHeight;
			break;
		}

		this.switchLeft = switchLeft;
		this.switchTop = switchTop;
		this.switchBottom = switchBottom;
		this.switchRight = switchRight;
	}
	

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width = 0;
		int height = 0;
		Rect padding = textPadding;
		
		// The layouts are built once and cached, so changing onText or offText afterwards does not
		// rebuild them.
		if (onLayout == null) {
			onLayout = createLayout(onText);
		}
		if (offLayout == null) {
			offLayout = createLayout(offText);
		}
		trackDrawable.getPadding(padding);
		int maxTextWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());
		// For example, labels 30 and 40 pixels wide, switchPadding 5 and track padding 6+6 give
		// max(switchMinWidth, 40*2 + 20 + 12) = max(switchMinWidth, 112).
		width = Math.max(switchMinWidth, maxTextWidth * 2 + switchPadding * 4 + padding.left + padding.right);
		height = trackDrawable.getIntrinsicHeight();
		
		// With the same numbers, the thumb is 40 + 2*5 = 50 pixels wide.
		thumbWidth = maxTextWidth + 2 * switchPadding ;
		
		// The clamped sizes are computed but not applied
		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			Math.min(widthSize, width);
			break;
		}

		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			Math.min(heightSize, height);
			break;
		}
		
		switchWidth = width;
		switchHeight = height;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Enforces the track's intrinsic height even when the superclass measured the button
		// shorter.
		if (getMeasuredHeight() < height) {
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();
			if (isEnabled()) {
				thumbDrawable.getPadding(textPadding);
				// The thumb's hit box is the thumb's bounds widened by touchSlop on every side, so
				// a touch just outside the thumb still grabs it.
				final int top = switchTop - touchSlop;
				final int left = switchLeft + (int) (thumbPosition + 0.5f)
						- touchSlop;
				final int right = left + thumbWidth + textPadding.left
						+ textPadding.right + touchSlop;
				final int bottom = switchBottom + touchSlop;
				if (x > left && x < right && y > top && y < bottom) {
					touchMode = 1;
					downX = x;
					downY = y;
				}
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			switch (touchMode) {
			case 0:
				break;
			case 1: {
				final float x = ev.getX();
				final float y = ev.getY();
				final float dx = x - downX;
				final float dy = y - downY;
				// Once the finger passes the slop, dragging begins, the parent is told not to
				// steal the gesture, and the anchor is reset so the thumb does not jump.
				if (Math.abs(dx) > (touchSlop) || Math.abs(dy) > (touchSlop)) {
					touchMode = 2;
					getParent().requestDisallowInterceptTouchEvent(true);
					downX = x;
					downY = y;
					return true;
				}
				return super.onTouchEvent(ev);
			}
			case 2: {
				final float x = ev.getX();
				// Moves the thumb by the finger's delta, clamped to the range 0 to
				// getThumbScrollRange().
				final float newPos = Math.max(0,
						Math.min(x - downX + thumbPosition, getThumbScrollRange()));
				if (newPos != thumbPosition) {
					thumbPosition = newPos;
					downX = x;
					invalidate();
				}
				return true;
			}
			default: {
				return super.onTouchEvent(ev);
			}
			}
			// Reached only when touchMode is 0, that is, a move with no thumb press.
			return true;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (touchMode == 2) {
				touchMode = 0;
				// A state change is committed only for a real ACTION_UP on an enabled view; a
				// cancel just snaps the thumb back.
				boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP
						&& isEnabled();
				final MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// Passes a synthetic cancel to the superclass so it does not treat the release as
				// a click and toggle the button again.
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (commitChange) {
					velocityTracker.computeCurrentVelocity(1000);
					final float xvel = velocityTracker.getXVelocity();
					boolean newState;
					// Velocity is in pixels per second. A fast fling sets the state by its
					// direction (rightward means on); a slow release uses which half the thumb is
					// in.
					if (Math.abs(xvel) > minFlingVelocity) {
						newState = xvel > 0;
					} else {
						newState = isThumbPastCenter();
					}
					
					setChecked(newState);
				} else {
					setChecked(isChecked());
				}
				return true;
			}
			touchMode = 0;
			velocityTracker.clear();
			break;
		}
		}

		return super.onTouchEvent(ev);
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Every state change, whether programmatic or from a drag, snaps the thumb to one end of
		// the track.
		thumbPosition = checked ? getThumbScrollRange() : 0;
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Claiming both drawables lets their state changes and animations invalidate this view.
		return super.verifyDrawable(who) || who == thumbDrawable
				|| who == trackDrawable;
	}

	private Layout getTargetLayout() {
		return isThumbPastCenter() ? onLayout : offLayout;
	}
}
