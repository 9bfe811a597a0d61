/*
 * Draws a single-series line chart of each record's getHeight() value onto a fixed pixel band from
 * y=6 to y=406, with an axis line at y=405 and a dashed reference line at y=206. setRecords stores
 * a reversed copy of the list and must run before drawing, since onDraw reads records.size().
 * onDraw sets the horizontal step from the screen's shorter side, not from the view's size, and
 * picks a large or compact style by whether that side minus 26 exceeds 840. Each record becomes a
 * coloured dot and value label at x=(i+1)*offset, joined to the previous record by a line, with
 * its getBloodType() text under the axis.
 */
package com.pelletia.smarthome_doctor.mypatient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartInnerView_BF extends View{

	/**
	 * Shorter screen side in pixels, reduced by 26 in onDraw; it sets the x step and selects the
	 * layout branch.
	 */
	int minDimension = 0;
	int maxDimension = 0;
	/**
	 * Records in the reverse of the order passed to setRecords; index i is plotted at
	 * x=(i+1)*offset.
	 */
	public List<PatientVitals> records;
	/**
	 * Pixel size of 14sp, set by setRecords and used only for the empty-list caption.
	 */
	int labelSize;

	public ChartInnerView_BF(Context context) {
		super(context);
	}
	
	public ChartInnerView_BF(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// Values above 7 are clamped to the top of the band, values below 2 to the bottom
	private static float mapValueToY(float value) {
		int endY = 6;
		int startValue = 2;
		int endValue = 7;
		float y = 0;
		if (value >= startValue && value <= 7) {
			// Linear map at 80 px per unit, with higher values higher on screen: 7 gives 6, 4.5
			// gives 6+2.5*80=206 (the dashed line's y), and 2 gives 406.
			y = endY + (endValue - value / 1) * (80);
		} else if (value > endValue) {
			y = endY;
		} else {
			y = 406;
		}
		
		return y;
	}
	
	/**
	 * Replaces records with a new list holding recs in reverse, so the last element of recs is
	 * plotted first, at the left; null or empty recs leave an empty list, which onDraw shows as a
	 * caption instead of a dashed line.
	 */
	public final void setRecords(List<PatientVitals> recs) {
		
		
		records = new ArrayList<PatientVitals>();
		if (recs != null && recs.size() > 0) {
			for(int i=recs.size()-1;i>=0;i--){
				records.add(recs.get(i));
			}
		}
		labelSize = DensityUtil.sp2px(getContext(), 14);
	}

	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {	
		super.onDraw(canvas);
		
		Paint r1 = new Paint();
		r1.setAntiAlias(true); 
		r1.setStrokeWidth(3f); 
		r1.setColor(getResources().getColor(R.color.r1_color));
		
		Paint labelsPaint_Y = new Paint();
		labelsPaint_Y.setAntiAlias(true);
		labelsPaint_Y.setTextSize(32f);
		labelsPaint_Y.setColor(getResources().getColor(R.color.singleline_color));//指标线颜色
		
		Paint labelsPaint_bad = new Paint();
		labelsPaint_bad.setAntiAlias(true);
		labelsPaint_bad.setStrokeWidth(3f);
		labelsPaint_bad.setTextSize(32f);
		labelsPaint_bad.setColor(getResources().getColor(R.color.singleline_bad));
		
		Paint labelsPaint_normal = new Paint();
		labelsPaint_normal.setAntiAlias(true);
		labelsPaint_normal.setStrokeWidth(3f);
		labelsPaint_normal.setTextSize(32f);
		labelsPaint_normal.setColor(getResources().getColor(R.color.singleline_normal));
		
		Paint labelsPaint_nice = new Paint();
		labelsPaint_nice.setAntiAlias(true);
		labelsPaint_nice.setStrokeWidth(3f);
		labelsPaint_nice.setTextSize(32f);
		labelsPaint_nice.setColor(getResources().getColor(R.color.singleline_nice));
		
		Paint dashPaint = new Paint();
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(getResources().getColor(R.color.dash_color));
		// Dashes are 9 px on and 5 px off, starting 1 px into the pattern.
		dashPaint.setPathEffect(new DashPathEffect(new float[] {9, 5, 9, 5},1));
		dashPaint.setStrokeWidth(1.2f); 
		
		Paint captionPaint = new Paint();
		captionPaint.setStyle(Paint.Style.STROKE);
		captionPaint.setColor(getResources().getColor(R.color.dash_color));
		captionPaint.setTextSize(labelSize);
				
				
		DisplayMetrics metric = new DisplayMetrics();  
		WindowManager wm = (WindowManager) getContext().
				getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels;  // 屏幕高度（像素）
		int width = metric.widthPixels;    // 屏幕宽度（像素）
		
		// Measures the whole display, not the view; when height equals width neither branch runs
		// and minDimension keeps its previous value.
		if (height<width) {
			minDimension = height;
			maxDimension = width;
		}else if(height>width){
			minDimension = width;
			maxDimension = height;
		}
		
		minDimension = minDimension-26;

		// Example: a 1080x1920 screen gives minDimension 1054 and offset 131, so pathLength stays
		// 1054 up to eight records and grows to 131 per record from nine on.
		int offset = minDimension / 8;
		int pathLength = offset * (records.size() );
		if (pathLength < minDimension) {
			pathLength = minDimension;
		}
		// Large layout with 32 px text and 10 px dots; the compact branch keeps the band, axis and
		// dashed-line coordinates but uses 20 px text and 6 px dots.
		if(minDimension>840){
			canvas.drawLine(0, 405, 110000, 405, labelsPaint_Y);
			Path path = new Path();
			path.moveTo(2, 206);
			path.lineTo(pathLength, 206);
			if(records.size()>0){
				canvas.drawPath(path, dashPaint);
			}else{
				// With an empty list only the axis and this caption are drawn; both loops below
				// then run zero times.
				canvas.drawText("暂无数据", 400, 206, captionPaint);
			}	
			for(int i = 1;i<records.size();i++){					
				// Segment i joins record i-1 at x=i*offset to record i at x=(i+1)*offset, so n
				// records give n-1 segments.
				canvas.drawLine(i*offset, mapValueToY(records.get(i-1).getHeight()), (i+1)*offset, mapValueToY(records.get(i).getHeight()), labelsPaint_Y);

			}
			for(int i = 0;i<records.size();i++){
				float value = records.get(i).getHeight();
				canvas.drawText(records.get(i).getBloodType(), (i+1)*offset-40, 436, labelsPaint_Y);
				// Above 5.7 uses the bad colour, 4.5 to 5.7 the nice colour, and below 4.5 the
				// normal colour.
				if (value>5.7) {
					canvas.drawCircle((i+1)*offset, mapValueToY(value), 10, labelsPaint_bad);
					// Above 6.6 the dot lies within 32 px of the band top (6.6 maps to 38), so the
					// label goes 35 px below it instead of 15 px above.
					if (value>6.6) {
						canvas.drawText(value+"", (i+1)*offset-40, mapValueToY(value)+35, labelsPaint_bad);
					}else {
						canvas.drawText(value+"", (i+1)*offset-40, mapValueToY(value)-15, labelsPaint_bad);
					}
				}else {
					if (value<=5.7&&value>=4.5) {
						canvas.drawCircle((i+1)*offset, mapValueToY(value), 10, labelsPaint_nice);
						canvas.drawText(value+"", (i+1)*offset-40, mapValueToY(value)-15, labelsPaint_nice);

					}else {
						canvas.drawCircle((i+1)*offset, mapValueToY(value), 10, labelsPaint_normal);
						canvas.drawText(value+"", (i+1)*offset-40, mapValueToY(value)-15, labelsPaint_normal);

					}
				}

			}
		}else{
			// Only text sizes change here; the name labels sit at y=430 and 20 px left of each dot
			// instead of 40.
			r1.setStrokeWidth(1.3f); 
			labelsPaint_Y.setTextSize(20f);
			labelsPaint_bad.setTextSize(20f);
			labelsPaint_nice.setTextSize(20f);
			labelsPaint_normal.setTextSize(20f);
			canvas.drawLine(0, 405, 1100, 405, labelsPaint_Y);
			Path path = new Path();
			path.moveTo(2, 206);
			path.lineTo(pathLength, 206);
			if(records.size()>0){
				canvas.drawPath(path, dashPaint);
			}else{
				canvas.drawText("暂无数据", 250, 206, captionPaint);
			}	
			for(int i = 1;i<records.size();i++){
				canvas.drawLine(i*offset, mapValueToY(records.get(i-1).getHeight()), (i+1)*offset, mapValueToY(records.get(i).getHeight()), labelsPaint_Y);	
				
			}
			for(int i = 0;i<records.size();i++){
				float value = records.get(i).getHeight();
				canvas.drawText(records.get(i).getBloodType(), (i+1)*offset-20, 430, labelsPaint_Y);
				if (value>5.7) {
					canvas.drawCircle((i+1)*offset, mapValueToY(value), 6, labelsPaint_bad);
					if (value>6.6) {
						canvas.drawText(value+"", (i+1)*offset-40, mapValueToY(value)+35, labelsPaint_bad);
					}else {
						canvas.drawText(value+"", (i+1)*offset-40, mapValueToY(value)-15, labelsPaint_bad);
					}
				}else {
					if (value<=5.7&&value>=4.5) {
						canvas.drawCircle((i+1)*offset, mapValueToY(value), 6, labelsPaint_nice);
						canvas.drawText(value+"", (i+1)*offset-40, mapValueToY(value)-15, labelsPaint_nice);

					}else {
						canvas.drawCircle((i+1)*offset, mapValueToY(value), 6, labelsPaint_normal);
						canvas.drawText(value+"", (i+1)*offset-40, mapValueToY(value)-15, labelsPaint_normal);

					}
				}

			}


		}
		
		
		
	}

}
