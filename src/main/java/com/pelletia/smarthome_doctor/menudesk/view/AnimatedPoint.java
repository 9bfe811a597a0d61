/*
 * Tracks one point of a LineView moving in fixed pixel steps toward a target. Each step() moves x
 * and y independently by up to stepSize and snaps onto the target once it is within one step.
 * setTarget retargets the point, and fillPosition copies the current position into the caller's
 * Point.
 */
package com.pelletia.smarthome_doctor.menudesk.view;

import android.graphics.Point;

import com.pelletia.smarthome_doctor.util.DensityUtil;

final class AnimatedPoint {

    final LineView lineView;
    int delay;
    int gap;
    int targetX;
    int targetY;
    int x;
    int y;
    int stepSize;

    AnimatedPoint(LineView lineView, int x, int targetX, int targetY, Integer gap, int delay) {
        this.lineView = lineView;
        stepSize = DensityUtil.dip2px(lineView.getContext(), 18F);
        this.x = x;
        this.y = 0;
        this.delay = delay;
        setTarget(targetX, targetY, gap, delay);
    }

    /**
     * Moves i toward j by k and clamps to j once the remaining distance is under k. For example,
     * from 0 toward 40 with k = 18 it gives 18, then 36, then 40.
     */
    private static int moveToward(int i, int j, int k) {
        int l = i;

        if (i < j)
            l = i + k;
        else if (i > j)
            l = i - k;

        if (Math.abs(j - l) < k)
            l = j;
        return l;
    }

    final Point fillPosition(Point point) {
        point.set(x, y);
        return point;
    }

    final AnimatedPoint setTarget(int x, int y, Integer gap, int delay) {
        targetX = x;
        targetY = y;
        this.gap = gap;
        this.delay = delay;
        return this;
    }

    final void step() {
        x = moveToward(x, targetX, stepSize);
        y = moveToward(y, targetY, stepSize);
    }
}
