/*
 * Two gestures share the touch state. In edit mode onInterceptTouchEvent decides on the press: a
 * press in the left quarter of a data row starts a drag at once, snapshotting the row into a
 * bitmap that onTouchEvent moves and dispatchDraw paints; elsewhere the row becomes a swipe
 * candidate until startSwipe sees a mostly horizontal move past the touch slop. endDrag and
 * endSwipe reset the shared fields, and both run before the listener is called, so the view is at
 * rest when a listener changes the data.
 */
package com.pelletia.smarthome_doctor.util.delv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可拖动排序、可滑动删除的ListView。编辑状态下，按住一行的左侧部分上下拖动即可排序，松手时把
 * 原位置和新位置交给DropListener；在一行的其余部分左右滑过三分之一宽度即删除该行，交给
 * RemoveListener。两个位置都是数据位置，不计列表头。非编辑状态下同普通ListView。
 */
public class DragSortListView extends ListView {

	/** 拖动排序完成 */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** 滑动删除一行 */
	public interface RemoveListener {
		void remove(int which);
	}

	/** 左侧拖动区占行宽的比例 */
	private static final float DRAG_HANDLE_FRACTION = 0.25f;

	private DropListener dropListener;
	private RemoveListener removeListener;
	private boolean editMode = false;

	private final int touchSlop;
	private final int scrollStep;
	private final Paint floatPaint = new Paint();

	/** 正在拖动的行(列表位置)，没有时为INVALID_POSITION */
	private int dragPosition = INVALID_POSITION;
	private Bitmap floatBitmap;
	private int floatTop;
	private int touchOffsetY;

	/** 可能被滑动删除的行 */
	private int swipePosition = INVALID_POSITION;
	private View swipeRow;
	private boolean swiping;
	private float downX, downY;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Pixels scrolled per move event near an edge while dragging: 8dp, e.g. 12px at density
		// 1.5.
		scrollStep = (int) (8 * context.getResources().getDisplayMetrics().density);
		// Alpha 180 of 255 draws the floating row partly see-through.
		floatPaint.setAlpha(180);
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	/**
	 * 进入或退出编辑状态：只有编辑状态下才能拖动排序和滑动删除
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (!editMode) {
			// Leaving edit mode mid-gesture drops the floating bitmap and snaps a swiped row back.
			endDrag();
			endSwipe();
		}
	}

	/** 列表位置是否是数据行(不是列表头或列表尾) */
	private boolean isDataRow(int position) {
		// With 1 header, 5 items and no footer, getCount is 6 and only positions 1 to 5 qualify.
		return position != INVALID_POSITION && position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (editMode) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				int x = (int) ev.getX(), y = (int) ev.getY();
				int position = pointToPosition(x, y);
				// Cleared on every press so a candidate left from an earlier gesture cannot start
				// a swipe.
				swipePosition = INVALID_POSITION;
				if (isDataRow(position)) {
					if (x < getWidth() * DRAG_HANDLE_FRACTION && dropListener != null) {
						startDrag(position, y);
						// Returning true takes the rest of the gesture from the row, so it arrives
						// in onTouchEvent with dragPosition already set.
						return true;
					}
					swipePosition = position;
					downX = ev.getX();
					downY = ev.getY();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
				// A swipe recognised here takes the gesture away from a row that handles touches
				// itself.
				if (startSwipe(ev)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				swipePosition = INVALID_POSITION;
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			int y = (int) ev.getY();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// touchOffsetY keeps the finger at the same spot inside the floating row where it
				// pressed.
				floatTop = y - touchOffsetY;
				// 拖到上下边缘附近时滚动列表
				if (y < getHeight() / 8) {
					scrollListBy(-scrollStep);
				} else if (y > getHeight() * 7 / 8) {
					scrollListBy(scrollStep);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP: {
				// Both positions lose the header count so listeners get data indexes; dropping on
				// the starting row gives from == to and no callback.
				int from = dragPosition - getHeaderViewsCount();
				int to = dropPosition(y) - getHeaderViewsCount();
				endDrag();
				if (from != to && dropListener != null) {
					dropListener.drop(from, to);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				break;
			}
			return true;
		}
		// Rows that take no touches leave the moves to this method, not to onInterceptTouchEvent.
		if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			// The list may already be handling this gesture as a press or scroll; a copied cancel
			// event ends that before the swipe takes over.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (swiping) {
			float dx = ev.getX() - downX;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (swipeRow != null) {
					// Only the drawn row shifts sideways; endSwipe puts its translation back to 0.
					swipeRow.setTranslationX(dx);
				}
				break;
			case MotionEvent.ACTION_UP: {
				int which = swipePosition - getHeaderViewsCount();
				endSwipe();
				// On a 900px list the limit is 300: a 301px swipe either way removes the row, 300
				// does not.
				if (Math.abs(dx) > getWidth() / 3f && removeListener != null) {
					removeListener.remove(which);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				endSwipe();
				break;
			}
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// A press that never became a swipe clears its candidate here.
			swipePosition = INVALID_POSITION;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 在可删除的行上横向滑过touchSlop时开始滑动删除
	 */
	private boolean startSwipe(MotionEvent ev) {
		if (!editMode || swipePosition == INVALID_POSITION || removeListener == null) {
			return false;
		}
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		// Horizontal movement must beat both the slop and the vertical movement, so mostly
		// vertical moves stay list scrolls.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			swiping = true;
			swipeRow = getChildAt(swipePosition - getFirstVisiblePosition());
			return true;
		}
		return false;
	}

	/**
	 * 松手处所在的数据行；在所有行之上或之下时取第一行或最后一行
	 */
	private int dropPosition(int y) {
		int first = getHeaderViewsCount();
		int last = getCount() - getFooterViewsCount() - 1;
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION) {
			View top = getChildAt(0);
			// A point on no row maps to the first data row when above the top child, otherwise to
			// the last.
			position = top != null && y < top.getTop() ? first : last;
		}
		// Clamping turns a drop on a header or footer into the nearest data row.
		return Math.max(first, Math.min(last, position));
	}

	private void startDrag(int position, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		dragPosition = position;
		floatTop = row.getTop();
		touchOffsetY = y - row.getTop();
		// Math.max keeps the bitmap at least 1x1 for a row with zero width or height.
		floatBitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()),
				Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(floatBitmap));
		invalidate();
	}

	private void endDrag() {
		dragPosition = INVALID_POSITION;
		if (floatBitmap != null) {
			// Recycling frees the snapshot's pixels; nulling the field stops dispatchDraw from
			// painting it.
			floatBitmap.recycle();
			floatBitmap = null;
		}
		invalidate();
	}

	private void endSwipe() {
		if (swipeRow != null) {
			swipeRow.setTranslationX(0);
		}
		swipeRow = null;
		swiping = false;
		swipePosition = INVALID_POSITION;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The floating row is painted after the children so it lies on top of them.
		super.dispatchDraw(canvas);
		// 被拖动的行画在手指处
		if (floatBitmap != null) {
			canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
		}
	}

}
