/*
 * Drives the animation of a LineView. Each run steps every AnimatedPoint in every group of
 * lineView.pointGroups and redraws the view. It then reposts itself after 25 ms until all points
 * sit on their targets.
 */
package com.pelletia.smarthome_doctor.menudesk.view;

import java.util.ArrayList;
import java.util.Iterator;

final class LineAnimator
        implements Runnable {

    final LineView lineView;

    LineAnimator(LineView lineView) {
        this.lineView = lineView;
    }

    @Override
    public final void run() {
        boolean flag = true;
        LineView lineView = this.lineView;
        Iterator iterator;

        iterator = lineView.pointGroups.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ArrayList arraylist = (ArrayList)iterator.next();
            Iterator iterator1 = arraylist.iterator();
            while (iterator1.hasNext()) {
                AnimatedPoint animatedpoint = (AnimatedPoint)iterator1.next();
                animatedpoint.step();
                // keep animating while any point has not reached its target
                if (animatedpoint.x != animatedpoint.targetX || animatedpoint.y != animatedpoint.targetY)
                    flag = false;
            }

        } while (true);

        // flag stays true only if no point was off target after its step, so an empty pointGroups
        // stops after a single redraw.
        if (!flag)
            lineView.postDelayed(this, 25);
        lineView.invalidate();

    }
}
