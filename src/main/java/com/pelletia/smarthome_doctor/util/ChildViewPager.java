/*
 * A ViewPager that takes every touch for itself and decides, gesture by gesture, whether its
 * parent may take over. Drags that lean horizontal stay with the pager, and clearly vertical ones
 * are released to the parent. A near-motionless tap opens the news detail screen for the message
 * given to setMessageInfo. That screen is started from the static context given to setContext, so
 * both setters must be called before a tap lands.
 */
package com.pelletia.smarthome_doctor.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.pelletia.smarthome_doctor.news.activity.News_Detail_Message_Activity;
import com.pelletia.smarthome_doctor.news.message.NewsMessage;

public class ChildViewPager extends ViewPager {
	PointF downPoint = new PointF();
	PointF movePoint = new PointF();
	public NewsMessage messageInfo;
	ChildViewPager.OnSingleTouchListener singleTouchListener;
	public static int pageIndex = 0;

	public static Context context;

	public static void setContext(Context context) {
		ChildViewPager.context = context;
	}

	public final void setMessageInfo(NewsMessage messageInfo) {
		this.messageInfo = messageInfo;
	}

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// Returning true routes all touches to onTouchEvent below, so the page children never see
		// them.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		movePoint.x = ev.getX();
		movePoint.y = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = ev.getX();
			downPoint.y = ev.getY();
			// Keeps the parent from intercepting the start of the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The 50 px bias favours the pager. With a 10 px horizontal move, the parent may intercept
		// only once the vertical move reaches 60 px.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// 如果父控件与子控件Y轴滑动的距离大于了父控件与子控件X轴滑动的距离 则让父控件去拦截 否则让子控件有优势。

			if (Math.abs(movePoint.x - downPoint.x) + 50 > Math.abs(movePoint.y
					- downPoint.y)) {
				getParent().requestDisallowInterceptTouchEvent(true); // 设置不拦截
			} else {
				getParent().requestDisallowInterceptTouchEvent(false); // 设置拦截
			}
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// A release within 5 px of the down point on both axes counts as a tap. For example, a
			// 3 px drift right and 4 px down still opens the detail screen.
			if (Math.abs(movePoint.x - downPoint.x) <= 5
					&& Math.abs(movePoint.y - downPoint.y) <= 5) {
				if (singleTouchListener != null) {
					singleTouchListener.onSingleTouch();
				}
				Intent intent = new Intent(context,
						News_Detail_Message_Activity.class);
				intent.putExtra("QueryMessageInfoListBO", messageInfo);
				intent.putExtra("id", messageInfo.getId());
				intent.putExtra("objtitle", messageInfo.getTitle());
				Log.i("IDDDDDD", messageInfo.getId());
				context.startActivity(intent);
			}
		}

		// The event also goes to ViewPager, so paging and flinging keep working.
		return super.onTouchEvent(ev);
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
