// Stand-in for AChartEngine's org.achartengine.renderer.DefaultRenderer (chart library, not served by any
// registry here): the look of a pie chart: slice renderers, label size and colour, start angle, margins. The
// chart drawn here has no legend and no pan, zoom or click, so those settings are only kept.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private float labelsTextSize = 10;
    private int labelsColor = Color.LTGRAY;
    private float legendTextSize = 12;
    private boolean showLegend = true;
    private boolean fitLegend;
    private boolean panEnabled = true;
    private boolean clickEnabled;
    private boolean zoomEnabled = true;
    private boolean zoomButtonsVisible;
    private float startAngle;
    private int selectableBuffer = 15;
    /** top, left, bottom, right, in pixels. */
    private int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setFitLegend(boolean fit) {
        fitLegend = fit;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    /** The angle, in degrees clockwise from 3 o'clock, where the first slice starts. */
    public void setStartAngle(float angle) {
        startAngle = angle;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public int getSelectableBuffer() {
        return selectableBuffer;
    }

    public void setSelectableBuffer(int buffer) {
        selectableBuffer = buffer;
    }

    /** {top, left, bottom, right}. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }
}
