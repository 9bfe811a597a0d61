// Stand-in for AChartEngine's org.achartengine.GraphicalView (chart library, not served by any registry here):
// a view that draws a pie chart of a CategorySeries: one slice per value, in order from the renderer's start
// angle, coloured by the slice renderers (cycled when fewer), each labelled with its category beside it.
package org.achartengine;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class GraphicalView extends View {
    private final CategorySeries series;
    private final DefaultRenderer renderer;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        this.series = series;
        this.renderer = renderer;
        slicePaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Square by default: as tall as it is wide, when the height is left to the view. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            height = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            height = Math.min(width, size);
        } else {
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = series.getItemCount();
        double total = 0;
        for (int i = 0; i < count; i++) {
            total += Math.max(0, series.getValue(i));
        }
        if (total <= 0) {
            return;
        }
        int[] m = renderer.getMargins();
        float left = m[1];
        float top = m[0];
        float right = getWidth() - m[3];
        float bottom = getHeight() - m[2];
        float textSize = renderer.getLabelsTextSize();
        // room for the labels around the pie
        float radius = Math.min(right - left, bottom - top) / 2f - textSize * 1.5f;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(renderer.getLabelsColor());
        int renderers = renderer.getSeriesRendererCount();
        float angle = renderer.getStartAngle();
        for (int i = 0; i < count; i++) {
            float sweep = (float) (Math.max(0, series.getValue(i)) / total * 360.0);
            slicePaint.setColor(renderers == 0 ? 0xff3366cc : renderer.getSeriesRendererAt(i % renderers).getColor());
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            double middle = Math.toRadians(angle + sweep / 2f);
            float lr = radius + textSize * 0.9f;
            float lx = cx + (float) (Math.cos(middle) * lr);
            float ly = cy + (float) (Math.sin(middle) * lr) + textSize / 3f;
            String label = series.getCategory(i);
            if (label != null) {
                canvas.drawText(label, lx, ly, labelPaint);
            }
            angle += sweep;
        }
    }
}
