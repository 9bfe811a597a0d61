/*
 * Draws line charts for integer series over a row of bottom labels, with grid lines, a dot and
 * value text per point, and a bubble marker over the selected point. setBottomLabels must come
 * before setDataSets, because it sets the column positions and the label count that setDataSets
 * checks against. updateLayout turns values into pixel positions, keeping one AnimatedPoint per
 * value in pointGroups and posting LineAnimator. Touches select a column and report it through
 * OnClickPicChat.
 */
package com.pelletia.smarthome_doctor.menudesk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;

public class LineView extends View {

	public interface OnClickPicChat {
		void onClickPicChat(int selectedIndex);
	}

	/*
	 * 一些默认参数
	 */
	// 上下文文字显示间距
	private final int textOffset = 12;

	// 是否跟随手指点击显示VALUE数值
	public boolean showSelected = true;

	/**
	 * Passed to AnimatedPoint.fillPosition whenever a marker is drawn, so one Point serves every
	 * marker.
	 */
	private final Point tempPoint;// 光标 // 圆点

	private Paint labelPaint = new Paint();

	private Paint valuePaint;

	/**
	 * A LineAnimator built in the constructor; updateLayout removes any queued run of it before
	 * posting it again.
	 */
	private Runnable invalidateTask;

	// 是否自动调整分割线
	private boolean autoMax = true;

	// 判定Label的value
	private int labelMode = 3;

	// 判断当前是否选中黑点(折线图)
	private int selectedIndex = -1;

	// 是否自适应文字宽度
	private boolean adaptiveWidth = true;

	// 分割线
	private int gridStep = 5;

	// 最大文字高度
	private int labelHeight = 0;

	// values
	private ArrayList<ArrayList<Integer>> dataSets;

	// labels
	private ArrayList<String> bottomLabels = new ArrayList<String>();

	/**
	 * Marker text per series. onDraw reads only the first list, at selectedIndex.
	 */
	private ArrayList<ArrayList<String>> labelSets;

	// 用户自定义Y轴
	private ArrayList<Integer> valueList;

	// 最大的Label高度
	private int bottomLabelHeight;

	// 折线颜色 *红 *黑 *绿
	private String[] colorHexes = { "#e74c3c", "#5f5f5f", "#1abc9c" };

	// 标记选中的点组别
	private int[] selectedFlags;

	/*
	 * 一些默认计算
	 */
	// 顶部空隙
	private int topPadding;

	// 上个方格Padding
	private int leftPadding;

	// 两侧空白
	private int sidePadding;

	// 表格长度
	private int columnSpacing;

	// 默认折线圆点一半大小
	private final int smallGap;

	// 上下文显示居于容器顶部距离
	private final int bubblePadding;

	// Label与底部间距
	private final int bottomMargin;

	// Label再往下偏移距离
	private final int bottomOffset;

	// 最小间距
	private final int minGap;

	// 折线上坐标带圆点半径
	private final int dotRadius;

	// 最小的上面的空隙
	private final int minTopPadding;

	// view Height
	private int viewHeight;

	// View Width
	private int viewWidth;

	// 默认方格的个数
	private final int defaultLevelCount = 4;

	// 默认显示value的折线点数量
	private final int defaultSelectedCount = 1;

	// 分割线颜色
	private final int gridColor = Color.parseColor("#5F5F5F");

	// Label颜色
	private final int labelColor = Color.parseColor("#9B9A9B");

	/**
	 * When false, onDraw draws a grid line every gridStep levels, counted up from the bottom row.
	 */
	private Boolean hideGridLines = false;

	// 数值气泡的背景图
	private int[] markerIcons = { R.drawable.circle, R.drawable.triangle,
			R.drawable.square, };

	// 选中的
	private AnimatedPoint selectedPoint;

	// 点击走的
	private AnimatedPoint pressedPoint;

	// 点
	private ArrayList<Integer> xPositions = new ArrayList<Integer>();

	// 间隔
	private ArrayList<Integer> yPositions = new ArrayList<Integer>();

	/**
	 * One list of AnimatedPoint per series. updateLayout keeps it the same length as dataSets and
	 * each series; the drawing and touch code read from here.
	 */
	ArrayList<ArrayList<AnimatedPoint>> pointGroups = new ArrayList<ArrayList<AnimatedPoint>>();

	/**
	 * The marker block in onDraw runs only when this list has entries.
	 */
	private ArrayList<AnimatedPoint> pointList = new ArrayList<AnimatedPoint>();

	private OnClickPicChat clickListener;

	/**
	 * Mode 3 matches neither branch of the marker loop in onDraw, where 1 marks every point and 2
	 * marks the first series' largest and smallest values.
	 */
	public void resetLabelMode() {
		this.labelMode = 3;
	}

	public final void setOnClickPicChat(OnClickPicChat clickListener) {
		this.clickListener = clickListener;
	}

	public void setHideGridLines(Boolean hideGridLines) {
		this.hideGridLines = hideGridLines;
	}

	/**
	 * Measures each label for the tallest height, the widest width when adaptiveWidth is on, and
	 * the deepest descent. labelHeight is not reset, so it only grows over repeated calls.
	 * Narrower columns are widened to the widest label plus its first character, and leftPadding
	 * grows to at least half that label. The x positions are then rebuilt.
	 */
	public final void setBottomLabels(ArrayList<String> labels) {
		this.valueList = null;
		this.bottomLabels = labels;
		Rect textRect = new Rect();
		this.bottomLabelHeight = 0;

		String str = "";
		int length = 0;
		// 根据文字列表个数
		for (String s : labels) {
			labelPaint.getTextBounds(s, 0, s.length(), textRect);
			if (this.labelHeight < textRect.height()) {
				this.labelHeight = textRect.height();
			}

			if (this.adaptiveWidth && length < textRect.width()) {
				length = textRect.width();
				str = s;
			}
			if (this.bottomLabelHeight < Math.abs(textRect.bottom)) {
				bottomLabelHeight = Math.abs(textRect.bottom);
			}
		}
		// 调整表格间距
		if (adaptiveWidth) {
			if (columnSpacing < length) {
				columnSpacing = length
						+ (int) labelPaint.measureText(str, 0, 1);
			}
			if (leftPadding < length / 2) {
				leftPadding = length / 2;
			}
		}
		buildXPositions(getColumnCount());
	}

	public final void setLabelSets(ArrayList<ArrayList<String>> labelArray) {
		this.labelSets = labelArray;
	}

	/**
	 * Selects the last point of the first series and flags only that column, so its value text
	 * gives way to the marker. This needs at least one series, and no series may be longer than
	 * bottomLabels. gridStep becomes the smallest power of five not below max / 5. For a largest
	 * value of 130, 26 exceeds 1, 5 and 25, so it ends at 125.
	 */
	public final void setDataSets(ArrayList<ArrayList<Integer>> dataSets) {
		// 默认选中最后一个点
		selectedIndex = dataSets.get(0).size() - 1;
		this.dataSets = dataSets;
		selectedFlags = new int[dataSets.get(0).size()];
		for (int i = 0; i < dataSets.get(0).size(); i++) {
			if (i == dataSets.get(0).size() - 1) {
				selectedFlags[i] = 1;
			} else {
				selectedFlags[i] = 0;
			}
		}
		for (ArrayList<Integer> ary : dataSets) {
			if (ary.size() > bottomLabels.size()) {
				throw new RuntimeException(
						"dacer.LineView error: dataList.size() > bottomTextList.size() !!!");
			}
		}
		int max = 0;
		for (ArrayList<Integer> ary : dataSets) {
			if (this.autoMax) {
				for (Integer i : ary) {
					max = max < i ? i : max;
				}
			}
			gridStep = 1;
			while (max / 5 > gridStep) {
				gridStep *= 5;
			}

		}
		updateLayout();
		this.showSelected = true;
		this.setMinimumWidth(0);
		postInvalidate();
	}

	public LineView(Context context) {

		this(context, null);

	}

	/**
	 * The level count is the largest value + 1, never below 4. yPositions holds levels + 1 evenly
	 * spaced rows from topPadding down to the axis, so value v lands on row levels − v. For
	 * example, with values up to 7 there are 8 levels: 0 sits on the last row and 7 on row 1.
	 */
	private void updateLayout() {

		int maxLevel = this.defaultLevelCount;
		// 强调自动更新情况
		if (this.dataSets != null && !this.dataSets.isEmpty()) {
			for (ArrayList ary : this.dataSets) {
				for (Object obj : ary) {
					int level = ((Integer) obj).intValue() + 1;
					maxLevel = maxLevel < level ? level : maxLevel;
				}
			}
		}
		// 上文距离小于当前上文
		if ((this.viewHeight - topPadding - labelHeight - bottomMargin)
				/ (maxLevel + 2) < getTextHeight()) {
			// Rows are shorter than a value bubble, so the top gap grows to a bubble height plus a
			// dot radius and a margin, leaving room above the highest point.
			topPadding = getTextHeight() + this.dotRadius + 2 + this.minGap;
		}

		else {
			topPadding = this.minTopPadding;
		}
		// 表格数据
		yPositions.clear();
		for (int i = 0; i < maxLevel + 1; i++) {
			int j = topPadding
					+ (viewHeight - topPadding - labelHeight - bottomMargin
							- bottomOffset - bottomLabelHeight)
					* i / maxLevel;
			yPositions.add(Integer.valueOf(j));
		}

		if (this.dataSets != null && !this.dataSets.isEmpty()) {
			while (pointGroups.size() < dataSets.size()) {
				pointGroups.add(new ArrayList<AnimatedPoint>());
			}
			while (pointGroups.size() > dataSets.size()) {
				pointGroups.remove(pointGroups.size() - 1);
			}

			for (int i = 0; i < this.dataSets.size(); i++) {

				int size = pointGroups.get(i).isEmpty() ? 0 : pointGroups
						.get(i).size();

				for (int j = 0; j < this.dataSets.get(i).size(); j++) {
					int x = xPositions.get(j).intValue();
					int y = yPositions.get(
							maxLevel - this.dataSets.get(i).get(j).intValue())
							.intValue();
					// New indices get a fresh AnimatedPoint. Existing ones keep their object and
					// receive the new target through setTarget.
					if (j > (size - 1)) {
						pointGroups.get(i).add(
								new AnimatedPoint(this, x, x, y, this.dataSets
										.get(i).get(j), i));
					} else {
						pointGroups.get(i).set(
								j,
								pointGroups.get(i).get(j)
										.setTarget(x, y,

												this.dataSets.get(i).get(j), i));
					}
				}

				int result = pointGroups.get(i).size()
						- this.dataSets.get(i).size();

				// Drop trailing points left over from a longer earlier series.
				for (int j = 0; j < result; j++) {
					pointGroups.get(i).remove(pointGroups.get(i).size() - 1);
				}
			}
		}

		removeCallbacks(invalidateTask);
		post(invalidateTask);

	}

	/**
	 * Turns dp and sp sizes into pixels for this screen; the side paddings are two thirds of 70
	 * and 20 dp. Layout that depends on data waits for onMeasure and the setters.
	 */
	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 设置默认属性比例
		topPadding = DensityUtil.dip2px(this.getContext(), 20); // 最顶上部分的空白高度
		leftPadding = (DensityUtil.dip2px(this.getContext(), 70)) / 3 * 2;// 左端空白宽度
		sidePadding = (DensityUtil.dip2px(this.getContext(), 20)) / 3 * 2;// 右端空白宽度
		columnSpacing = DensityUtil.dip2px(this.getContext(), 100);// 轴点间隔
		smallGap = DensityUtil.dip2px(this.getContext(), 2);
		bubblePadding = DensityUtil.dip2px(this.getContext(), 5);

		bottomMargin = DensityUtil.sp2px(this.getContext(), 5);
		bottomOffset = DensityUtil.sp2px(this.getContext(), 0);
		minGap = DensityUtil.dip2px(this.getContext(), 2);
		dotRadius = DensityUtil.dip2px(this.getContext(), 5);
		minTopPadding = DensityUtil.dip2px(this.getContext(), 12);
		

		tempPoint = new Point();
		valuePaint = new Paint();

		invalidateTask = new LineAnimator(this);

		valuePaint.setAntiAlias(true);
		valuePaint.setColor(Color.WHITE);
		valuePaint.setTextSize(DensityUtil.sp2px(this.getContext(), 13));
		valuePaint.setStrokeWidth(5.0F);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(DensityUtil.sp2px(this.getContext(), 12));
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setColor(this.labelColor);

	}

	/**
	 * The modes arrive as raw ints. -2147483648 is AT_MOST, which caps the wanted size at the
	 * offered one. 1073741824 is EXACTLY, which takes the offered size. Any other mode keeps the
	 * wanted size.
	 */
	private static int measureSize(int measureSpec, int defaultSize) {
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case -2147483648: {
			defaultSize = Math.min(defaultSize, specSize);
			break;
		}
		case 1073741824: {
			defaultSize = specSize;
			break;
		}
		}

		return defaultSize;

	}

	// top控件上边界 X路径间隔 故y为其总和
	private void buildXPositions(int columnCount) {
		// Positions sit columnSpacing apart, starting at leftPadding. With two or more labels this
		// gives one position per label.
		xPositions.clear();
		for (int i = 0; i < columnCount + 1; i++) {
			xPositions.add(Integer.valueOf(leftPadding + columnSpacing * i));
		}
	}

	// 数据值
	private void drawValueLabels(Canvas canvas) {
		// Draws a dot at every point and, 10 dp above it, the point's gap value. The column
		// flagged in selectedFlags is skipped because the marker bubble shows there. Columns
		// beyond selectedFlags always get text.
		Paint normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		Paint selectedPaint = new Paint(normalPaint);

		selectedPaint.setColor(Color.parseColor("#ACACAC"));
		selectedPaint.setTextSize(DensityUtil.dip2px(this.getContext(), 13));
		AnimatedPoint localDot = null;

		if (pointGroups!=null && !pointGroups.isEmpty()) {
			for (int i = 0; i < pointGroups.size(); i++) {
				normalPaint.setColor(Color.parseColor("#EFAB2C"));// 子数据点颜色
				for (int j = 0; j < pointGroups.get(i).size(); j++) {
					localDot = pointGroups.get(i).get(j);
					// 实心圆点
					canvas.drawCircle(localDot.x, localDot.y, this.dotRadius,
							normalPaint);

					// 动态显示value数值
					Paint circlePaint = new Paint(1);
					circlePaint.setColor(Color.WHITE);
					float f = circlePaint.measureText(String
							.valueOf(localDot.gap));

					if (j >= selectedFlags.length || selectedFlags[j] == 0) {
						canvas.drawText(
								new StringBuilder(String.valueOf(localDot.gap))
										.toString(),
								localDot.x
										- DensityUtil.dip2px(getContext(),
												(int) f / 2 + 1),
								localDot.y - DensityUtil.dip2px(getContext(), 10),
								selectedPaint);

					}
				}
			}
		}
	}

	/**
	 * The bubble is centred on x and is as wide as the text plus padding on each side: 8 dp for
	 * one character, 5 dp otherwise. It rises from just below the point to above the text. The
	 * drawable id must name a nine-patch because of the cast.
	 */
	private void drawMarker(Canvas canvas, String text, Point point, int drawableId) {

		int padding = DensityUtil.dip2px(this.getContext(), (text.length() == 1 ? 8 : 5));
		int x = point.x;
		int y = point.y - DensityUtil.dip2px(this.getContext(), 1);

		Rect rect = new Rect();
		this.valuePaint.getTextBounds(text, 0, text.length(), rect);

		Rect bounds = new Rect(x - rect.width() / 2 - padding, y - rect.height()
				- this.textOffset - this.smallGap * 2 - this.bubblePadding, x
				+ rect.width() / 2 + padding, y + this.smallGap - this.bubblePadding);

		NinePatchDrawable drawable = (NinePatchDrawable) this.getResources().getDrawable(drawableId);

		drawable.setBounds(bounds);
		drawable.draw(canvas);
		canvas.drawText(text, ((float) x), ((float) (y - this.textOffset - this.bubblePadding)),
				this.valuePaint);

	}

	/**
	 * Columns are the gaps between labels, with at least one even for zero or one label.
	 */
	private int getColumnCount() {
		int count = this.bottomLabels.size() - 1;
		if (count <= 0) {
			count = 1;
		}
		return count;
	}

	/**
	 * This is the height of a bubble around the digit 9. The bounds built here match drawMarker's,
	 * so the height comes to the text height + textOffset + 3 × smallGap.
	 */
	private int getTextHeight() {

		Rect rect = new Rect();
		valuePaint.getTextBounds("9", 0, 1, rect);

		Rect textRect = new Rect(-rect.width() / 2, -rect.height()
				- this.textOffset - this.smallGap * 2 - this.bubblePadding,
				rect.width() / 2, +this.smallGap - this.bubblePadding);

		return textRect.height();

	}

	// 处理折现
	private void drawLines(Canvas canvas) {
		// Joins consecutive points of each series with 1 dp segments, every series in the same
		// colour.
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));

		for (int i = 0; i < pointGroups.size(); i++) {
			linePaint.setColor(Color.parseColor(colorHexes[1]));
			// 依次连接相邻的点
			for (int j = 0; j < pointGroups.get(i).size() - 1; j++) {
				canvas.drawLine(
						pointGroups.get(i).get(j).x,
						pointGroups.get(i).get(j).y,
						pointGroups.get(i).get(j + 1).x,
						pointGroups.get(i).get(j + 1).y,
						linePaint);
			}
		}
	}

	/**
	 * Draws in layers: labels and axis, grid, lines, dots and values, optional markers, and
	 * finally the selected bubble on top. The axis y equals the last yPositions row, the row for
	 * value 0.
	 */
	protected void onDraw(Canvas canvas) {
		final Paint axisPaint = new Paint();
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
		axisPaint.setColor(this.gridColor);

		DashPathEffect axisDash = new DashPathEffect(new float[] { 5, 5, 5, 5 },
				1);

		// 所有的底部标签
		if (this.bottomLabels != null) {
			for (int i = 0; i < this.bottomLabels.size(); i++) {
				canvas.drawText(
						bottomLabels.get(i),
						leftPadding + (columnSpacing) * i,
						viewHeight - bottomLabelHeight,
						labelPaint);
			}
			canvas.drawLine(
					sidePadding,
					topPadding
							+ (viewHeight - topPadding - labelHeight
									- bottomMargin - bottomOffset - bottomLabelHeight),
					viewWidth - sidePadding,
					topPadding
							+ (viewHeight - topPadding - labelHeight
									- bottomMargin - bottomOffset - bottomLabelHeight),
					axisPaint);
		}

		// 此处控制分割线横线标志 默认开启
		if (!hideGridLines) {
			for (int i = 0; i < this.yPositions.size(); i++) {
				// Only every gridStep-th row counted from the bottom gets a line. With gridStep 5
				// and 21 rows, rows 20, 15, 10, 5 and 0 are drawn.
				if ((yPositions.size() - 1 - i) % gridStep == 0) {
					canvas.drawLine(0, this.yPositions.get(i).intValue(),
							getWidth(), this.yPositions.get(i).intValue(),
							axisPaint);
				}
			}
		}

		// 画线
		drawLines(canvas);

		// 绘制选中的线上的数据字
		drawValueLabels(canvas);

		// 绘制两条标志点
		if (pointList != null && pointList.size() > 0) {
			for (int i = 0; i < pointGroups.size(); i++) {
				// Max and min come from the first series only, and labelMode 2 compares every
				// series against them.
				int max = (int) Collections.max(dataSets.get(0));
				int min = (int) Collections.min(dataSets.get(0));
				for (AnimatedPoint iterator : pointGroups.get(i)) {
					if (labelMode == 1) {
						drawMarker(canvas, iterator.gap + "",
								iterator.fillPosition(this.tempPoint),
								markerIcons[i % 3]);
					} else if (labelMode == 2) {
						if (iterator.gap == max) {
							drawMarker(canvas, iterator.gap + "",
									iterator.fillPosition(this.tempPoint),
									markerIcons[i % 3]);
						}
						if (iterator.gap == min) {
							drawMarker(canvas, iterator.gap + "",
									iterator.fillPosition(this.tempPoint),
									markerIcons[i % 3]);
						}
					}
				}
			}
		}

		// 显示当前选中的黑点上面的数据
		if (showSelected && pointGroups != null && pointGroups.size() > 0
				&& selectedIndex < pointGroups.get(0).size()) {

			// Needs selectedIndex to be at least 0 and labelSets to hold text at that index in its
			// first list.
			selectedPoint = pointGroups.get(0).get(selectedIndex);

			drawMarker(canvas, labelSets.get(0).get(selectedIndex) + "",
					selectedPoint.fillPosition(this.tempPoint),
					markerIcons[1]);

		}
	}

	/**
	 * The default width fits every column plus leftPadding on both sides. Height has no default of
	 * its own. updateLayout reruns here because the rows depend on the height.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = measureSize(widthMeasureSpec, getColumnCount()
				* columnSpacing + (leftPadding * 2));// 定义表格宽度
		viewHeight = measureSize(heightMeasureSpec, 0);

		updateLayout();
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			AnimatedPoint touchedPoint = null;
			if (!pointGroups.isEmpty()) {
				// Each hit box is a square one column wide centred on a point, so neighbouring
				// boxes meet without overlapping. The first point found in series order wins.
				final int dotSize = columnSpacing / 2;
				Region region = new Region();
				search: for (int i = 0; i < pointGroups.size(); i++) {
					for (int j = 0; j < pointGroups.get(i).size(); j++) {
						AnimatedPoint point = pointGroups.get(i).get(j);
						int xPosition = point.x;
						int yPosition = point.y;
						region.set(xPosition - dotSize, yPosition - dotSize,
								xPosition + dotSize, yPosition + dotSize);
						if (region.contains(((int) x), ((int) y))) {
							selectedIndex = j;
							touchedPoint = point;

							// Only the touched column loses its value text, the same way
							// setDataSets flags the default selection.
							for (int l = 0; l < selectedFlags.length; l++) {
								if (l == selectedIndex) {
									selectedFlags[l] = 1;
								} else {
									selectedFlags[l] = 0;
								}
							}
							if (selectedIndex != -1) {

								// The listener must be set before a touch lands on a point.
								this.clickListener
										.onClickPicChat(selectedIndex);
							}
							break search;
						}
					}
				}
			}
			pressedPoint = touchedPoint;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only a touch-down that hit a point changes the selection and redraws on release.
			if (pressedPoint != null) {
				selectedPoint = pressedPoint;
				pressedPoint = null;
				postInvalidate();
			}
		}
		return true;
	}
}
