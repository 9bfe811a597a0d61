/*
 * Draws a tap-to-select chart over the data points in AppConfig.deskItems, copied once when the
 * view is built. Points sit one column apart along x. A touch-down picks the column under the
 * finger, and touch-up triggers a redraw. The redraw prints which point was tapped at that point's
 * height and reports its 1-based number through callBack. callBack must therefore be set before
 * any point is tapped.
 */
package com.pelletia.smarthome_doctor.menudesk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.menudesk.model.ChartItem;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartInnerView_BF_RecordLook extends View {

	public interface CallBack {

		/**
		 * 回调被点击点的序号
		 */
		public void method(int selectedCheckPoint);

	}

	public ChartInnerView_BF_RecordLook(Context context) {
		super(context);
		dotRadius = DensityUtil.dip2px(getContext(), 2);// 点大小(未选中)
		selectedRadius = DensityUtil.dip2px(getContext(), 5);// 选中点的大小
		initLayout();
	}

	public ChartInnerView_BF_RecordLook(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotRadius = DensityUtil.dip2px(getContext(), 2);// 点大小(未选中)
		selectedRadius = DensityUtil.dip2px(getContext(), 5);// 选中点的大小
		initLayout();
	}

	/**
	 * Takes a snapshot of AppConfig.deskItems, so later changes to that list are not seen by this
	 * view. Columns are one sixth of the short side. A 1080 short side gives 180, so 4 points
	 * (720) are raised to a content width of 1080, while 10 points give 1800. On a square screen
	 * both sides stay 0.
	 */
	private void initLayout() {

		dataList.clear();

		if (AppConfig.deskItems != null && AppConfig.deskItems.size() > 0) {
			for (int i = 0; i < AppConfig.deskItems.size(); i++) {
				dataList.add(AppConfig.deskItems.get(i));
			}
		}
		int w = 0, h = 0;
		// 获得设备属性
		DisplayMetrics m = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(m);
		h = m.heightPixels;// 屏幕高度
		w = m.widthPixels;// 屏幕宽度

		// w和h中的最小值认定为是屏幕的实际边长
		if (h < w) {
			shortSide = h;// 屏幕短边
			longSide = w;// 屏幕长边
		} else if (h > w) {
			shortSide = w;
			longSide = h;
		}

		int c = shortSide / 6;

		if (dataList.size() * c < shortSide) {
			contentWidth = shortSide;
		} else {
			contentWidth = dataList.size() * c;// 内容区域宽度
		}

		columnWidth = c + 0;

		// Converts 390 pixels to dp, rounds it, then splits it into six rows. At density 3 this is
		// (int)(130 + 0.5) / 6 = 21 after integer division.
		scaleY = (int) (390 / this.getContext().getResources()
				.getDisplayMetrics().density + 0.5f) / 6;// DPI自适应Y轴尺寸

	}

	private List<ChartItem> dataList = new ArrayList<ChartItem>();// 数据列表

	private float scaleY;

	private float columnWidth;

	public CallBack callBack;

	public final void setCallBack(CallBack calback) {
		callBack = calback;
	}

	private int dotSpacing = 3;

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Paint grayPaint = new Paint();
		grayPaint.setAntiAlias(true);
		grayPaint.setStrokeWidth(3);
		grayPaint.setColor(getResources().getColor(R.color.grey));
		final Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(32);
		textPaint.setColor(getResources().getColor(R.color.white));

		final Paint dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setStrokeWidth(5);
		dotPaint.setTextSize(32);
		dotPaint.setColor(getResources().getColor(R.color.skyblue));

		final Paint skyPaint = new Paint();
		skyPaint.setAntiAlias(true);
		skyPaint.setStrokeWidth(5);
		skyPaint.setTextSize(32);
		skyPaint.setColor(getResources().getColor(R.color.sky));

		final Paint bluPaint = new Paint();
		bluPaint.setAntiAlias(true);
		bluPaint.setStrokeWidth(5);
		bluPaint.setTextSize(32);
		bluPaint.setColor(getResources().getColor(R.color.gray1));

		final Paint skPaint = new Paint();
		skPaint.setAntiAlias(true);
		skPaint.setStrokeWidth(5);
		skPaint.setTextSize(32);
		skPaint.setColor(getResources().getColor(R.color.green));

		final Paint accentPaint = new Paint();
		accentPaint.setAntiAlias(true);
		accentPaint.setStrokeWidth(5);
		accentPaint.setTextSize(32);
		accentPaint.setColor(getResources().getColor(R.color.chart_accent));

		final Paint dashPaint = new Paint();

		dashPaint.setStyle(Paint.Style.STROKE);// 空心效果
		dashPaint.setColor(getResources().getColor(R.color.blue));

		dashPaint.setPathEffect(new DashPathEffect(new float[] { 9, 5, 9, 5 },
				1));// 设置画虚线
		dashPaint.setStrokeWidth(1.2f);

		// 画底线
		canvas.drawLine(0, 100, contentWidth, 100, textPaint);

		if (selectedIndex != -1) {// 当某个位置处在点击状态时
			String echoDate = "您点击了第" + (selectedIndex + 1) + "个点";
			canvas.drawText(echoDate, columnWidth * (selectedIndex + 1),
					toY(Float.valueOf(dataList.get(selectedIndex).getValue()).floatValue()),
					dashPaint);
			// Runs on every redraw while a point stays selected, so the listener can hear the same
			// tap more than once.
			callBack.method(selectedIndex + 1);
		}

	}

	/**
	 * Maps a value onto seven steps of scaleY, with the largest value at the top: gap = max / 7
	 * and y = (7 − a / gap) × scaleY + 6. With max 70 and scaleY 21, a value of 35 gives 79.5, the
	 * maximum gives 6 and zero gives 153. max starts at 0, so negative values never raise it.
	 */
	private float toY(float a) {
		float gap;
		float max = (float) 0;
		for (int i = 0; i < dataList.size(); i++) {
			if ((float) Float.valueOf(dataList.get(i).getValue()) >= max) {
				max = (float) Float.valueOf(dataList.get(i).getValue());
			}
		}
		gap = max / 7;
		return ((float) 7 - (float) a / gap) * scaleY + 6;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	private ArrayList<ArrayList<AnimatedPoint>> dotGroups = new ArrayList<ArrayList<AnimatedPoint>>();

	private final int tickSize = 12;// 刻度

	private final Point touchPoint = new Point();// 外界传进来的点显示的属性

	private final int dotRadius;// 点大小(未选中)

	private final int selectedRadius;// 选中点的大小(与未选中点相对比，扩大)

	public boolean enabled = true;

	/** 被选中的数据位置 */
	private int selectedIndex = -1;

	private Paint paint = new Paint();// 绘图光笔

	int contentWidth = 0;// 全体数据所对应的曲线长

	int shortSide = 0;// 为获取设备属性而设的短边

	int longSide = 0;// 为获取设备属性而设的长边

	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 获取触摸点的x,y坐标
			float x = event.getX();
			float y = event.getY();
			int index = -1;
			if (!dataList.isEmpty()) {
				// This is half a column: point i is centred at (i + 1) × 2 × dotSize, about (i +
				// 1) × shortSide / 6. With a 1080 short side, dotSize is 90, and x = 250 lies 70
				// from the first centre at 180, so index 0 is chosen. y is ignored.
				final int dotSize = shortSide / 12;
				for (int i = 0; i < dataList.size(); i++) {
					if (Math.abs(x - (i + 1) * dotSize * 2) < dotSize) {// 判定就是尺寸除二，（x－点）绝对值和尺寸相比较
						index = i;
						break;
					}
				}
			}
			// A touch that misses every point resets the selection to -1, so the redraw shows no
			// text.
			selectedIndex = index;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (selectedIndex != -1) {
				postInvalidate();
			}
		}
		return true;
	}

}
