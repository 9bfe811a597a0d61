/*
 * Turns raw MotionEvents into drag, fling and scale calls on one OnGestureListener through three
 * nested detectors, each extending the one before. CupcakeDetector follows one point, reporting
 * drags past the touch slop and a fling on a fast release; EclairDetector chooses which pointer it
 * reads; FroyoDetector also feeds a ScaleGestureDetector whose ScaleListener reports pinches. Each
 * subclass does its own step, then calls super.onTouchEvent. The listener field must be set before
 * events arrive, since every callback uses it without a null check.
 */
package com.pelletia.smarthome_doctor.util.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 提供一个统一的手势识别接口
 */
public abstract class VersionedGestureDetector {

    /**
     * Set by whoever creates the detector; no constructor here assigns it.
     */
    OnGestureListener listener;

    /**
     * @return true if there is currently a gesture in progress, false
     *         otherwise.
     */
    public abstract boolean isInProgress();

    /**
     * Process the MotionEvent and attempt to identify a gesture.
     *
     * @param event 触摸事件
     * @return true if the event was processed, false otherwise.
     */
    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * 手势侦听接口
     */
    public interface OnGestureListener {

        /**
         * 拖拽手势
         *
         * @param dx
         *            x轴移动距离，正值向右，负值向左
         * @param dy
         *            y轴移动距离，正值向下，负值向上
         */
        void onDrag(float dx, float dy);


        /**
         * 甩出，快速拖拽的手势
         *
         * @param startX
         *            松开时x轴坐标
         * @param startY
         *            松开时y轴坐标
         * @param velocityX
         *            x轴速度，正值向右，负值向左
         * @param velocityY
         *            y轴速度，正值向下，负值向上
         */
        void onFling(float startX, float startY, float velocityX, float velocityY);


        /**
         * 缩放手势
         *
         * @param scaleFactor
         *            缩放因子, >1为放大, <1为缩小
         */
        void onScale(float scaleFactor, float focusX, float focusY);

    }

    static class CupcakeDetector extends VersionedGestureDetector {

        private VelocityTracker mVelocityTracker;
        private boolean mIsDragging;

        /**
         * Point the last drag was reported from; it only advances while dragging, so before the
         * slop is crossed the distance is measured from the down point.
         */
        float mLastTouchX;
        float mLastTouchY;
        /**
         * Density-scaled values read once from ViewConfiguration: the slop in pixels, the minimum
         * fling velocity in pixels per second.
         */
        final float mTouchSlop;
        final float mMinimumVelocity;

        public CupcakeDetector(Context context) {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mTouchSlop = configuration.getScaledTouchSlop();
        }
        /*
         * 原理说明：
         * 当手指触摸屏幕时，有一个接触点，此时事件为MotionEvent.ACTION_DOWN
         * 之后，手指移动时，事件为MotionEvent.ACTION_MOVE
         * 最后，当手指离开屏幕时，所有接触点消失，这时事件为MotionEvent.ACTION_UP
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The action is not masked here, so second-finger down and up actions match no case
            // and only EclairDetector reacts to them.
            switch (ev.getAction()) {
                //手指摸上屏幕，有一个接触点
                case MotionEvent.ACTION_DOWN: {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);

                    mLastTouchX = getEventX(ev);
                    mLastTouchY = getEventY(ev);
                    mIsDragging = false;
                    break;
                }

                //不可缺少的，因为当手指触摸屏幕时，有很多时候都会产生MotionEvent.ACTION_MOVE事件
                //好多情况下，在ACTION_MOVE事件中处理ImageView的Matrix平移变换
                case MotionEvent.ACTION_MOVE: {
                    final float x = getEventX(ev);
                    final float y = getEventY(ev);
                    // Example: last point (100, 100) and event (103, 104) give dx 3, dy 4 and a
                    // distance of 5; with a slop of 8 no drag is reported and the last point stays
                    // put.
                    final float dx = x - mLastTouchX, dy = y - mLastTouchY;

                    if (!mIsDragging) {
                        // Use Pythagoras to see if drag length is larger than
                        // touch slop
                        mIsDragging = FloatMath.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                    }

                    // Once dragging, each move reports its delta from the previous event and
                    // advances the last point, so the first delta includes the distance covered
                    // under the slop.
                    if (mIsDragging) {
                        listener.onDrag(dx, dy);
                        mLastTouchX = x;
                        mLastTouchY = y;

                        if (null != mVelocityTracker) {
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }

                //手势被取消，回收速度追踪器
                case MotionEvent.ACTION_CANCEL: {
                    if (null != mVelocityTracker) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
                }

                //手指离开屏幕，拖拽中且速度足够时触发甩出
                case MotionEvent.ACTION_UP: {
                    if (mIsDragging) {
                        if (null != mVelocityTracker) {
                            mLastTouchX = getEventX(ev);
                            mLastTouchY = getEventY(ev);

                            // Compute velocity within the last 1000ms
                            mVelocityTracker.addMovement(ev);
                            // Units of 1000 give velocities in pixels per second, the same unit as
                            // mMinimumVelocity.
                            mVelocityTracker.computeCurrentVelocity(1000);

                            // The check below takes the larger magnitude, so velocities 30 and -60
                            // pass a minimum of 50 even though the x speed alone would not.
                            final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();

                            // If the velocity is greater than minVelocity, call
                            // listener
                            if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                                // The release point is passed as the start, and both velocities
                                // are negated before the listener sees them.
                                listener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                            }
                        }
                    }

                    // Recycle Velocity Tracker
                    if (null != mVelocityTracker) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
                }
            }

            return true;
        }

        float getEventX(MotionEvent ev) {
            return ev.getX();
        }

        float getEventY(MotionEvent ev) {
            return ev.getY();
        }

		@Override
		public boolean isInProgress() {
			return false;
		}

    }

    @TargetApi(5)
    static class EclairDetector extends CupcakeDetector {

        private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
        /**
         * Refreshed from the id on every event, because a pointer's index can change between
         * events while its id does not.
         */
        private int mActivePointerIndex = 0;

        public EclairDetector(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // 如果触屏时有两个指头，则默认选择第一个指头为有效指头
                    mActivePointerId = ev.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    // 当只有一个指头离开屏幕时，将指头ID置为无效ID
                case MotionEvent.ACTION_UP:
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    // Reads which pointer is lifting from the index bits of the action; for
                    // example, the second finger lifting gives index 1.
                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == mActivePointerId) {
                        // 当有指头离开屏幕时自动选择下一个指头为有效指头
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        // Moving the last point to the remaining finger keeps the next drag delta
                        // from jumping by the gap between the fingers.
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                        mLastTouchX = ev.getX(newPointerIndex);
                        mLastTouchY = ev.getY(newPointerIndex);
                    }
                    break;
                }
            }

            // With no active id, pointer 0 is looked up instead; if the id is missing from this
            // event, findPointerIndex returns -1, which the getters below catch.
            mActivePointerIndex = ev.findPointerIndex(mActivePointerId != MotionEvent.INVALID_POINTER_ID ? mActivePointerId : 0);
            return super.onTouchEvent(ev);
        }

        @Override
        final float getEventX(MotionEvent ev) {
            // An invalid index such as -1 throws, and the catch falls back to the first pointer.
            try {
                return ev.getX(mActivePointerIndex);
            }catch (Exception e){
                return ev.getX();
            }
        }

        @Override
        final float getEventY(MotionEvent ev) {
            try {
                return ev.getY(mActivePointerIndex);
            }catch (Exception e){
                return ev.getY();
            }
        }

    }

    @TargetApi(8)
    static class FroyoDetector extends EclairDetector {

        private final ScaleGestureDetector mDetector;

        private final ScaleGestureDetector.OnScaleGestureListener mScaleListener;

        public FroyoDetector(Context context) {
            super(context);
            // Create our ScaleListener
            mScaleListener = new ScaleListener(this);
            // ScaleListener reads this detector's listener field at every scale step, so a
            // listener assigned after construction is still used.
            mDetector = new ScaleGestureDetector(context, mScaleListener);
        }

        @Override
        public final boolean isInProgress() {
            return mDetector.isInProgress();
        }

        @Override
        public final boolean onTouchEvent(MotionEvent ev) {
            // Its return value is dropped; the result always comes from the drag logic.
            mDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }

    }

}
