/*
 * A bitmap toggle switch that can be tapped or dragged. The constructor loads four bitmaps: on and
 * off slider strips, a frame and a mask. maxOffset is how far the strips can travel inside the
 * frame. During a drag, onTouchEvent keeps a signed offset that onDraw uses to choose which window
 * of the strips shows, and on release the switch either snaps back or flips. A plain tap reaches
 * onClick through View's click handling. Every flip, whether from a tap, a drag or toggleState,
 * calls the change listener with the new state.
 */
package com.pelletia.smarthome_doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.smarthome_doctor.R;

public class SwitchButton extends View  implements View.OnClickListener{
	private Context context;
	private float touchX = 0;
	private boolean checked = false;
	private float downX = 0f;
	private Rect dstRect = null;
	private Rect srcRect = null;
	private int offset = 0;
	private int maxOffset; // 变化的最大距离
	private Paint maskPaint = null;
	private Bitmap slideBitmapOn;// 选中
	private Bitmap slideBitmapOff;// 没选中
	private Bitmap frameBitmap;// 滑动开关
	private Bitmap maskBitmap;
	private OnChangeListener onChangeListener = null;
	private boolean moveBlocked = false;
	/**
	 * All three constructors end in the three-argument one, which does the setup.
	 */
	public SwitchButton(Context context) {
		this(context, null);
		this.context = context;
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		slideBitmapOn = BitmapFactory.decodeResource(getResources(),R.drawable.switch_slide_on);
		slideBitmapOff = BitmapFactory.decodeResource(getResources(),R.drawable.switch_slide_of);
		frameBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.switch_frame);
		maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_mask);
		setOnClickListener(this);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸事件交给onTouchEvent处理
				return false;
			}
		});
		//// -------计算开关控件的长度
		maxOffset = slideBitmapOn.getWidth() - frameBitmap.getWidth();
		// The destination has the frame's own size, which onMeasure also reports. With a 100 px
		// wide slider strip and a 60 px frame, maxOffset is 40.
		dstRect = new Rect(0, 0, frameBitmap.getWidth(),frameBitmap.getHeight());
		srcRect = new Rect();
		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setAlpha(255);
		// DST_IN keeps what is already drawn only where the mask is opaque, which trims the switch
		// to the mask's shape.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}
	/**
	 * 开关状态转换<br>
	 * 调用后绑定的Listener会触发<br>
	 * */
	public final void toggleState() {
		// offset is set only for the moment of the flip. invalidate just schedules a redraw, and
		// offset is back to 0 when onDraw runs, so the frame drawn is the resting position of the
		// new state.
		offset = checked ? maxOffset : -maxOffset;
		checked = !checked;
		if (onChangeListener != null) {
			onChangeListener.onChange(SwitchButton.this,checked);
		}
		invalidate();
		offset = 0;
		
	}
	/***
	 * 设置开关状态变化监听器<br/>
	 * 当开关被点击之后触发<br/>
	 * */
	public final void setOnChangeListener(OnChangeListener onChangelistener) {
		this.onChangeListener = onChangelistener;
	}

	@Override
	public void onClick(View v) {
		offset = checked ? maxOffset : -maxOffset;
		checked = !checked;
		if (onChangeListener != null) {
			onChangeListener.onChange(SwitchButton.this,checked);
		}
		invalidate();
		offset = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// At rest, the window starts at maxOffset when checked and at 0 when not. With maxOffset
		// 40 and a 100 px strip, dragging a checked switch right by 10 gives a source from 30 to
		// 90, and dragging an unchecked one left by 10 gives 10 to 70. The window is always as
		// wide as the frame.
		if (offset > 0 || (offset == 0 && checked)) {
			if (srcRect != null) {
				srcRect.set(maxOffset - offset, 0, 
								slideBitmapOn.getWidth() - offset,
								frameBitmap.getHeight());
							
			}
		} else if (offset < 0 || (offset == 0 && !checked)) {
			if (srcRect != null) {
				srcRect.set(-offset, 0, 
								frameBitmap.getWidth() - offset,
								frameBitmap.getHeight());
			}
		}
		// Drawing into a separate layer confines the mask's DST_IN pass to the switch's own
		// pixels, and restoreToCount composites the layer back.
		int cnt = canvas.saveLayer(new RectF(dstRect), null, Canvas.MATRIX_SAVE_FLAG|
												Canvas.CLIP_SAVE_FLAG|
												Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|
												Canvas.FULL_COLOR_LAYER_SAVE_FLAG|
												Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawBitmap(slideBitmapOn, srcRect, dstRect, null);
		// The off strip is drawn over the on strip through the same window.
		canvas.drawBitmap(slideBitmapOff, srcRect, dstRect, null);
		canvas.drawBitmap(frameBitmap, 0, 0, null);
		canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
		canvas.restoreToCount(cnt);
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = 0;
		int measureHeight = 0;
		measureWidth = frameBitmap.getWidth();
		measureHeight = frameBitmap.getHeight();
		// The measure specs are ignored; the view is always the size of the frame bitmap.
		setMeasuredDimension(measureWidth, measureHeight);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// There is no break, so a down event also reaches the default branch and View's own
			// handling, which starts the press that can later become a click.
			downX = event.getX();
			// 按下后继续执行默认处理
		default:
			invalidate();
			handled = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			// 滑动距离小于半径，表示没动，返回不执行任何操作
			if (Math.abs(offset) > 0 && Math.abs(offset) < maxOffset / 2) {
				offset = 0;
				invalidate();
				break;
			}
			// 滑动距离大于半径，小于开关总长度,执行自动滑动代码
			if (Math.abs(offset) > maxOffset / 2 && Math.abs(offset) <= maxOffset) {
				offset = (offset > 0) ? maxOffset : -maxOffset;
				checked = !checked;
				if (onChangeListener != null) {
					onChangeListener.onChange(SwitchButton.this, checked);
				}
				invalidate();
				offset = 0;
				break;
			}
			// A drag that was blocked for going the wrong way is consumed here, so it does not
			// become a click.
			if (offset == 0 && moveBlocked) {
				offset = 0;
				moveBlocked = false;
				break;
			}
			// Any other release, such as a tap with no movement, goes to View's handling, which
			// can call onClick.
			handled = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			offset = (int) (touchX - downX);
			// 不滑动
			if ((checked && offset < 0) || (!checked && offset > 0)) {
				moveBlocked = true;
				offset = 0;
			}
			// 滑动的距离大于开关的总长度
			if (Math.abs(offset) > maxOffset) {
				// Offsets beyond maxOffset are clamped, so a 55 px drag with maxOffset 40 is drawn
				// as 40.
				offset = offset > 0 ? maxOffset : -maxOffset;
			}
			invalidate();
			break;
		}
		return handled;
	}

	/**
	 * 
	 * 开关状态变化监听器
	 *
	 */
	public static interface OnChangeListener{
		/**
		 * 开关状态变化时触发此事件
		 * @param sb 当前开关
		 * @param state 当前状态
		 */
		public void onChange(SwitchButton sb,boolean state);
	}
}
