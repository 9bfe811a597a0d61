/*
 * A ListView with pull-to-refresh at the top, and pull-up or tap to load more at the bottom.
 * onTouchEvent turns vertical drags into a header container height or a footer bottom margin and
 * moves the hint rows between normal, ready and loading. On release it calls the listener and
 * animates back. The refreshing and loadingMore flags stay set until the caller calls stopRefresh,
 * stopRefresh1 or stopLoadMore, and while set they block a repeat callback of the same kind. The
 * last refresh time is saved per listId in shared preferences.
 */
package com.pelletia.smarthome_doctor.workdesk.view.xlistview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;

/**
 * 下拉刷新、上拉加载更多的ListView。列表头部固定有一行下拉提示(列表位置0)，调用者的列表头
 * 排在它后面；列表尾部在setAdapter时加上一行加载更多提示。
 * 下拉超过提示行高度后松手调用onRefresh，直到stopRefresh/stopRefresh1收起；
 * 开启上拉加载时，在列表底部上拉超过50dp后松手或点击提示行调用onLoadMore，直到stopLoadMore。
 */
public class XListView extends ListView {

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * NORMAL is short of the threshold, READY is past it (release will fire), and LOADING waits
	 * for the caller.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** 拖动距离与提示行移动距离之比 */
	private static final float OFFSET_RATIO = 1.8f;
	private static final int RESET_DURATION = 300;

	private IXListViewListener listener;
	/** setXListViewListener给出的列表编号，每个编号分别记住上次刷新时间 */
	private int listId;
	private float lastY = -1;

	private final LinearLayout headerView;
	/** 提示行外的容器，下拉露出的高度设在它上面（列表行的高度为0时按内容高度量，收不起来） */
	private final View headerContainer;
	private final View headerContent;
	private final ImageView headerArrow;
	private final ProgressBar headerProgress;
	private final TextView headerHint;
	private final TextView headerTime;
	private int headerState = STATE_NORMAL;
	/**
	 * Set when onRefresh is called and cleared only in stopRefresh1; it keeps the header open.
	 */
	private boolean refreshing = false;

	private final LinearLayout footerView;
	private final View footerContent;
	private final ProgressBar footerProgress;
	private final TextView footerHint;
	private boolean footerAdded = false;
	private boolean pullLoadEnable = false;
	private boolean loadingMore = false;
	/**
	 * The load-more threshold in pixels is 50dp, for example 100 px at density 2.
	 */
	private final int pullLoadDelta;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		headerContainer = headerView.findViewById(R.id.xlistview_header_container);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// Starts collapsed, and gives the container a numeric height that getHeaderVisibleHeight
		// reads from then on.
		setHeaderVisibleHeight(0);
		// Added in the constructor, ahead of any caller header, so it is always position 0.
		addHeaderView(headerView, null, false);

		footerView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setVisibility(View.GONE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		pullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The load-more row goes last, after any footer the caller added.
		if (!footerAdded) {
			footerAdded = true;
			// Added only on the first setAdapter call, so repeated calls don't add a second row.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 设置回调；listId区分各个列表，用来记住各自的上次刷新时间
	 */
	public void setXListViewListener(IXListViewListener l, int listId) {
		listener = l;
		this.listId = listId;
		// Restores this list's saved time, or an empty line when none is stored.
		String time = getPrefs().getString(timeKey(), null);
		setRefreshTimeText(time == null ? "" : getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	/**
	 * 开启或关闭上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			// Enabling clears loadingMore, so an unfinished load no longer blocks the next one.
			loadingMore = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			footerContent.setVisibility(View.GONE);
			setFooterBottomMargin(0);
		}
	}

	/**
	 * 刷新成功：记下刷新时间，收起下拉提示
	 */
	public void stopRefresh() {
		String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
		// Saved under this list's key, so a later setXListViewListener shows it.
		getPrefs().edit().putString(timeKey(), time).apply();
		setRefreshTimeText(getContext().getString(R.string.xlistview_header_last_time) + time);
		stopRefresh1();
	}

	/**
	 * 刷新失败：收起下拉提示，上次刷新时间不变
	 */
	public void stopRefresh1() {
		// Only a refresh in progress is animated closed; the state reset runs either way.
		if (refreshing) {
			refreshing = false;
			resetHeaderHeight();
		}
		setHeaderState(STATE_NORMAL);
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			setFooterState(STATE_NORMAL);
		}
	}

	protected final void setRefreshTimeText(String text) {
		headerTime.setText(text);
	}

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences("xlistview_refresh_time", Context.MODE_PRIVATE);
	}

	private String timeKey() {
		// Example: listId 3 stores under list_3; lists left at the default 0 share one key.
		return "list_" + listId;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: {
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Also true when the header is already open and the finger moves up, so pushing back
			// shrinks it.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 列表在顶部时下拉，提示行跟着露出
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RATIO));
				if (!refreshing) {
					setHeaderState(getHeaderVisibleHeight() > headerContent.getHeight() ? STATE_READY : STATE_NORMAL);
				}
				// Holds the list at the header row, so the drag does not scroll the content.
				setSelection(0);
			} else if (pullLoadEnable && !loadingMore && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 列表在底部时上拉，加载更多提示行跟着升起
				setFooterBottomMargin((int) (getFooterBottomMargin() - deltaY / OFFSET_RATIO));
				// Example: at density 2 the row becomes ready past a 100 px margin, about 180 px
				// of upward drag.
				setFooterState(getFooterBottomMargin() > pullLoadDelta ? STATE_READY : STATE_NORMAL);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Fires only if released past the full hint row height, and not while a refresh is
				// running.
				if (!refreshing && getHeaderVisibleHeight() > headerContent.getHeight()) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getFooterBottomMargin() > 0) {
				// Released past the threshold loads more; the margin animates back either way.
				if (getFooterBottomMargin() > pullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event always reaches ListView, so normal scrolling and clicks still happen.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Guards both the pull path and the footer tap.
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		// Skips repeats, since every move sets the state.
		if (state == headerState) {
			return;
		}
		headerState = state;
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_READY) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		// Negative heights from pushing up are clamped to 0.
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	/**
	 * 松手后提示行收回：刷新中停在提示行高度，否则收起
	 */
	private void resetHeaderHeight() {
		int from = getHeaderVisibleHeight();
		// Example while refreshing, with a 150 px row: released at 250 it stops at 150; released
		// at 100 it stays at 100.
		int to = refreshing ? Math.min(from, headerContent.getHeight()) : 0;
		animate(from, to, true);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		footerContent.setLayoutParams(lp);
	}

	private void resetFooterHeight() {
		animate(getFooterBottomMargin(), 0, false);
	}

	private void animate(int from, int to, final boolean header) {
		// Releasing at the top without pulling needs no animator.
		if (from == to) {
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(RESET_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (header) {
					setHeaderVisibleHeight(value);
				} else {
					setFooterBottomMargin(value);
				}
			}
		});
		animator.start();
	}

}
