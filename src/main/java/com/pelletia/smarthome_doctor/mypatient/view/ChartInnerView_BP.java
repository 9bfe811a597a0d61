/*
 * Draws three stacked line charts from the same records: getHeight() in the band y=6..406,
 * getWeight() below it and getTemperature() at the bottom, each with its own axis line, dashed
 * reference line and per-point colour rules. Records come from a reversed copy of
 * AppConfig.chartReadings taken in the constructors, so the view has no setter. onDraw divides the
 * screen's shorter side by 9 for the x step and switches between a large layout (side above 840
 * px) and a compact one whose second and third bands start 40 and 80 px higher and use other map
 * methods. The map methods turn a reading into a y pixel, clamping out-of-range values to the band
 * edges.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.mypatient.data.PatientVitals;
import com.pelletia.smarthome_doctor.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class ChartInnerView_BP extends View{

	/**
	 * Shorter screen side in pixels, set in onDraw; it sets the x step and picks the layout.
	 */
	int minDimension = 0;
	private List<PatientVitals> records;
	
	public ChartInnerView_BP(Context context) {
		super(context);
		loadRecords();
		
	}
	
	public ChartInnerView_BP(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadRecords();
	}
	
	/**
	 * Takes a reversed copy of AppConfig.chartReadings once, at construction. Later changes to that
	 * list are not drawn. records is never null, so onDraw handles an empty list.
	 */
	private void loadRecords(){
		
		records = new ArrayList<PatientVitals>();
		records.clear();
		
		if (AppConfig.chartReadings != null && AppConfig.chartReadings.size() > 0) {
			for(int i=AppConfig.chartReadings.size()-1;i>=0;i--){
				records.add(AppConfig.chartReadings.get(i));
			}
		}
		
	}
	

	/**
	 * Maps 0..300 onto y 406..6 at 80 px per 60 units, rounded to int; 160 gives
	 * round((5-2.667)*80+6)=193, the y of the large layout's first dashed line. Below 0 gives 406,
	 * above 300 gives 6.
	 */
	private static int mapTopBandI(float value) {
		
		
		int startValue = 0;
		int endValue = 300;
		if (value >= startValue && value <= endValue) {
			int y = Math.round((5 - value / 60) * (80) + 6);
			return y;
		} else if (value > endValue) {
			return 6;
		} else {
			return 406;
		}
	}
	
	/**
	 * Maps 0..150 onto y 966..566 at 80 px per 30 units without rounding; 80 gives
	 * 566+2.333*80≈752.7, where the large layout's weight dashed line sits. Out-of-range values
	 * clamp to 966 or 566. Used for weight in the large layout.
	 */
	private static float mapTopBandF(float value) {
		
		
		float y = 0;
		int startValue = 0;
		int endValue = 150;
		if (value >= startValue && value <= endValue) {
			y = (float) (566 + (5 - value / 30) * (80));
			return y;
			
		} else if (value > endValue) {
			return 566;
		} else {
			return 966;
		}
	}
	
	/**
	 * Same scale as mapTopBandF shifted 560 px down, to y 1526..1126; the large layout plots
	 * temperature with it and draws its dashed line at mapMiddleBandF(80)≈1312.7.
	 */
	private static float mapMiddleBandF(float value) {
		
		
		float y = 0;
		int startValue = 0;
		int endValue = 150;
		if (value >= startValue && value <= endValue) {
			y = (float) (1126 + (5 - value / 30) * (80));
			return y;
		} else if (value > endValue) {
			return 1126;
		} else {
			return 1526;
		}
	}
	
	/**
	 * Rounded map of 0..150 onto y 926..526, 40 px above mapTopBandF's band; the compact layout
	 * uses it for weight, where 80 gives round(186.67+526)=713.
	 */
	private static int mapMiddleBandI(float value) {
		
		
		int startValue = 0;
		int endValue = 150;
		if (value >= startValue && value <= endValue) {
			int y = Math.round((5 - value / 30) * (80) + 526);
			return y;
		} else if (value > endValue) {
			return 526;
		} else {
			return 926;
		}
	}
	
	/**
	 * Rounded map of 0..150 onto y 1446..1046 for compact-layout temperature; the fixed dashed
	 * line at y=1226 is where 82.5 lands, since (5-82.5/30)*80+1046=2.25*80+1046=1226.
	 */
	private static int mapBottomBandI(float value) {
		int startValue = 0;
		int endValue = 150;
		if (value >= startValue && value <= endValue) {
			int y = Math.round((5 - value / 30) * (80) + 1046);
			return y;
		} else if (value > endValue) {
			return 1046;
		} else {
			return 1446;
		}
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
		labelsPaint_bad.setColor(getResources().getColor(R.color.singleline_bad));//超过指标颜色
		
		Paint labelsPaint_normal = new Paint();
		labelsPaint_normal.setAntiAlias(true);
		labelsPaint_normal.setStrokeWidth(3f);
		labelsPaint_normal.setTextSize(32f);
		labelsPaint_normal.setColor(getResources().getColor(R.color.singleline_normal));//还可以
		
		Paint labelsPaint_nice = new Paint();
		labelsPaint_nice.setAntiAlias(true);
		labelsPaint_nice.setStrokeWidth(3f);
		labelsPaint_nice.setTextSize(32f);
		labelsPaint_nice.setColor(getResources().getColor(R.color.singleline_nice));//符合要求
		
		Paint dashPaint = new Paint();//绘制的直线
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(getResources().getColor(R.color.dash_color));
		// Dashes are 9 px on and 5 px off, starting 1 px into the pattern.
		dashPaint.setPathEffect(new DashPathEffect(new float[] {9, 5, 9, 5},1));
		dashPaint.setStrokeWidth(1.2f); 
		
		Paint captionPaint = new Paint();
		captionPaint.setStyle(Paint.Style.STROKE);
		captionPaint.setColor(getResources().getColor(R.color.dash_color));
		captionPaint.setTextSize(45f);
		
		DisplayMetrics metric = new DisplayMetrics();  
		WindowManager wm = (WindowManager) getContext().
				getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels;  // 屏幕高度（像素）
		int width = metric.widthPixels;    // 屏幕宽度（像素）
		// Measures the whole display, not the view; on a square display neither branch runs and
		// minDimension keeps its last value, 0 before the first draw.
		if (height<width) {
			minDimension = height;
		}else if(height>width){
			minDimension = width;
		}
		
		// Example: 1080x1920 gives offset 120, so nine points span 1080 px; pathLength exceeds
		// minDimension only with ten or more records.
		int offset = minDimension / 9;
		int pathLength = offset * (records.size() );
		if (pathLength < minDimension) {
			pathLength = minDimension;
		}
		
		// Large layout: 32 px text and 10 px dots, with bands at 6..406, 566..966 and 1126..1526
		// and axis lines at 405, 965 and 1525.
		if(minDimension>840){
			canvas.drawLine(0, 405, 110000, 405, labelsPaint_Y);
			Path path = new Path();
			// y=193 equals mapTopBandI(160), the lower bound of the nice range below.
			path.moveTo(2, 193);
			path.lineTo(pathLength, 193);
			if(records.size()>0){
				canvas.drawPath(path, dashPaint);
			}else{
				canvas.drawText("暂无数据", 400, 206, captionPaint);
			}
			
			for(int i = 1;i<records.size();i++){			
				
				// Segments use the unrounded reading; each joins record i-1 at x=i*offset to
				// record i at x=(i+1)*offset.
				canvas.drawLine(i*offset, mapTopBandI(records.get(i-1).getHeight()), (i+1)*offset, mapTopBandI(records.get(i).getHeight()), labelsPaint_Y);		
			}
			for(int i = 0;i<records.size();i++){
				// The reading is rounded before it is classified and drawn, so 159.6 counts as 160
				// and is labelled without decimals.
				int value = Math.round(records.get(i).getHeight());	
				Log.e("value", value+"");
				canvas.drawText(records.get(i).getBloodType(), (i+1)*offset-40, 440, labelsPaint_Y);
				// Below 80 or above 180 uses the bad colour, 160 to 180 the nice colour, and 80 to
				// 159 the normal colour.
				if (value>180 || value <80) {
					canvas.drawCircle((i+1)*offset, mapTopBandI(value), 10, labelsPaint_bad);//红色，表示异常
					canvas.drawText(value+"", (i+1)*offset-40, mapTopBandI(value)-15, labelsPaint_bad);//绘制数值
				}else {
					if (value<=180&&value>=160) {
						canvas.drawCircle((i+1)*offset, mapTopBandI(value), 10, labelsPaint_nice);//满意
						canvas.drawText(value+"", (i+1)*offset-40, mapTopBandI(value)-15, labelsPaint_nice);	
					}else {
						canvas.drawCircle((i+1)*offset, mapTopBandI(value), 10, labelsPaint_normal);//一般
						canvas.drawText(value+"", (i+1)*offset-40, mapTopBandI(value)-15, labelsPaint_normal);	
					}	
				}
		    }
			
			canvas.drawLine(0, 965, 110000, 965, labelsPaint_Y);
			Path path_t = new Path();
			// Dashed line at weight 80 in the second band; the empty-list caption is drawn 10 px
			// below it.
			path_t.moveTo(2, mapTopBandF(80));
			path_t.lineTo(pathLength, mapTopBandF(80));
			if(records.size()>0){
				canvas.drawPath(path_t, dashPaint);
			}else{
				canvas.drawText("暂无数据", 400, mapTopBandF(80)+10, captionPaint);
			}
			
			for(int i = 1;i<records.size();i++){	
				canvas.drawLine(i*offset, mapTopBandF(records.get(i-1).getWeight()), (i+1)*offset, mapTopBandF(records.get(i).getWeight()), labelsPaint_Y);
			}
			for(int i = 0;i<records.size();i++){
				int value = Math.round(records.get(i).getWeight());
				canvas.drawText(records.get(i).getBloodType(), (i+1)*offset-40, 1000, labelsPaint_Y);
				// Weight below 50 or above 110 is bad and 100 to 110 is nice; above 130 the label
				// moves 40 px below the dot, since 130 maps only about 53 px under the band top at
				// 566.
				if (value>110 || value <50) {
					canvas.drawCircle((i+1)*offset, mapTopBandF(value), 10, labelsPaint_bad);//红色，表示异常
					if(value>130){
						canvas.drawText(value+"", (i+1)*offset-40, mapTopBandF(value)+40, labelsPaint_bad);//绘制数值
					}else{
						canvas.drawText(value+"", (i+1)*offset-40, mapTopBandF(value)-15, labelsPaint_bad);//绘制数值
					}
					
				}else {
					if (value<=110 && value>=100) {
						canvas.drawCircle((i+1)*offset, mapTopBandF(value), 10, labelsPaint_nice);//满意
						canvas.drawText(value+"", (i+1)*offset-40, mapTopBandF(value)-15, labelsPaint_nice);	
					}else {
						canvas.drawCircle((i+1)*offset, mapTopBandF(value), 10, labelsPaint_normal);//正常
						canvas.drawText(value+"", (i+1)*offset-40, mapTopBandF(value)-15, labelsPaint_normal);	
					}	
				}
				
			}
		
			canvas.drawLine(0, 1525, 110000, 1525, labelsPaint_Y);
			Path path_p = new Path();
			path_p.moveTo(2, mapMiddleBandF(80));
			path_p.lineTo(pathLength, mapMiddleBandF(80));
			if(records.size()>0){
				canvas.drawPath(path_p, dashPaint);
			}else{
				canvas.drawText("暂无数据", 400, mapMiddleBandF(80)+10, captionPaint);
			}
			
				for(int i = 1;i<records.size();i++){
					canvas.drawLine(i*offset, mapMiddleBandF(records.get(i-1).getTemperature()), (i+1)*offset, mapMiddleBandF(records.get(i).getTemperature()), labelsPaint_Y);
			}
			// Temperature points always use the normal colour, with no range check, and their
			// labels start at the dot's x rather than 40 px left of it.
			for(int i = 0;i<records.size();i++){
				int value = Math.round(records.get(i).getTemperature());
				
				canvas.drawText(records.get(i).getBloodType(), (i+1)*offset-40, 1560, labelsPaint_Y);
				canvas.drawCircle((i+1)*offset, mapMiddleBandF(value), 10, labelsPaint_normal);
				canvas.drawText(value+"", (i+1)*offset, mapMiddleBandF(value)-15, labelsPaint_normal);					
			}			
		}else{
			// Compact layout: 20 px text and 6 px dots, with name labels 20 px left of each point;
			// weight and temperature move up to the bands 526..926 and 1046..1446 with axis lines
			// at 925 and 1445.
			r1.setStrokeWidth(1.3f); 
			labelsPaint_Y.setTextSize(20f);
			labelsPaint_bad.setTextSize(20f);
			labelsPaint_nice.setTextSize(20f);
			labelsPaint_normal.setTextSize(20f);
			canvas.drawLine(0, 405, 110000, 405, labelsPaint_Y);
			Path path = new Path();
			// Same y=193 as the large layout's first dashed line, here computed through
			// mapTopBandI(160).
			path.moveTo(2, mapTopBandI(160));
			path.lineTo(pathLength, mapTopBandI(160));	
			// The caption size is set to 40 px before each empty-list caption in this branch,
			// replacing the 45 px set above.
			captionPaint.setTextSize(40);
			if(records.size()>0){
				canvas.drawPath(path, dashPaint);
			}else{
				canvas.drawText("暂无数据", 250, mapTopBandI(160), captionPaint);
			}	
			for(int i = 1;i<records.size();i++){						
				canvas.drawLine(i*offset, mapTopBandI(records.get(i-1).getHeight()), (i+1)*offset, mapTopBandI(records.get(i).getHeight()), labelsPaint_Y);				
			}
			for(int i = 0;i<records.size();i++){
				int value = Math.round(records.get(i).getHeight());						
				canvas.drawText(records.get(i).getBloodType(), (i+1)*offset-20, 435, labelsPaint_Y);
				if (value>180 || value <80) {
					canvas.drawCircle((i+1)*offset, mapTopBandI(value), 6, labelsPaint_bad);//红色，表示异常
					canvas.drawText(value+"", (i+1)*offset-40, mapTopBandI(value)-15, labelsPaint_bad);//绘制数值
				}else {
					if (value<=180&& value>=160) {
						canvas.drawCircle((i+1)*offset, mapTopBandI(value), 6, labelsPaint_nice);//满意
						canvas.drawText(value+"", (i+1)*offset-40, mapTopBandI(value)-15, labelsPaint_nice);
					}else {
						canvas.drawCircle((i+1)*offset, mapTopBandI(value), 6, labelsPaint_normal);//一般
						canvas.drawText(value+"", (i+1)*offset-40, mapTopBandI(value)-15, labelsPaint_normal);
					}	
				}

			}
			canvas.drawLine(0, 925, 110000, 925, labelsPaint_Y);
			Path path_t = new Path();
			// mapMiddleBandI(80) gives 713, the weight reference line in this layout.
			path_t.moveTo(2, mapMiddleBandI(80));
			path_t.lineTo(pathLength, mapMiddleBandI(80));
			captionPaint.setTextSize(40);
			if(records.size()>0){
				canvas.drawPath(path_t, dashPaint);
			}else{
				canvas.drawText("暂无数据", 250, mapMiddleBandI(80), captionPaint);
			}

			for(int i = 1;i<records.size();i++){	
				canvas.drawLine(i*offset, mapMiddleBandI(records.get(i-1).getWeight()), (i+1)*offset, mapMiddleBandI(records.get(i).getWeight()), labelsPaint_Y);
			}
			for(int i = 0;i<records.size();i++){
				int value = Math.round(records.get(i).getWeight());
				canvas.drawText(records.get(i).getBloodType(), (i+1)*offset-20, 955, labelsPaint_Y);
				if (value>110 || value <50) {
					canvas.drawCircle((i+1)*offset, mapMiddleBandI(value), 6, labelsPaint_bad);//红色，表示异常
					// Same label rule as the large layout: above 130 the label goes 40 px under
					// the dot, about 53 px below the band top at 526.
					if (value>130) {
						canvas.drawText(value+"", (i+1)*offset-40, mapMiddleBandI(value)+40, labelsPaint_bad);//绘制数值
					}else {
						canvas.drawText(value+"", (i+1)*offset-40, mapMiddleBandI(value)-15, labelsPaint_bad);//绘制数值
					}
				}else {
					if (value<=110&&value>=100) {
						canvas.drawCircle((i+1)*offset, mapMiddleBandI(value), 6, labelsPaint_nice);//满意
						canvas.drawText(value+"", (i+1)*offset-40, mapMiddleBandI(value)-15, labelsPaint_nice);
					}else {
						canvas.drawCircle((i+1)*offset, mapMiddleBandI(value), 6, labelsPaint_normal);//正常
						canvas.drawText(value+"", (i+1)*offset-40, mapMiddleBandI(value)-15, labelsPaint_normal);
					}	
				}

			}

			canvas.drawLine(0, 1445, 110000, 1445, labelsPaint_Y);
			Path path_p = new Path();
			// The temperature dashed line uses a constant y instead of a map call, and the
			// empty-list caption takes the same y.
			path_p.moveTo(2, 1226);
			path_p.lineTo(pathLength, 1226);
			captionPaint.setTextSize(40);
			if(records.size()>0){
				canvas.drawPath(path_p, dashPaint);
			}else{
				canvas.drawText("暂无数据", 250,1226, captionPaint);
			}

			for(int i = 1;i<records.size();i++){
				
				canvas.drawLine(i*offset, mapBottomBandI(records.get(i-1).getTemperature()), (i+1)*offset, mapBottomBandI(records.get(i).getTemperature()), labelsPaint_Y);
				
			}
			// As in the large layout, temperature dots use one colour and an unshifted label x.
			for(int i = 0;i<records.size();i++){
				int value = Math.round(records.get(i).getTemperature());
				canvas.drawText(records.get(i).getBloodType(), (i+1)*offset-20, 1475, labelsPaint_Y);
				canvas.drawCircle((i+1)*offset, mapBottomBandI(value), 6, labelsPaint_normal);
				canvas.drawText(value+"", (i+1)*offset, mapBottomBandI(value)-15, labelsPaint_normal);

			}
			
		}
		
		
	}

}
