// Stand-in for AChartEngine's org.achartengine.ChartFactory (chart library, not served by any registry here):
// makes the chart views; here the pie chart.
package org.achartengine;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import android.content.Context;

public class ChartFactory {
    private ChartFactory() {
    }

    public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
        return new GraphicalView(context, series, renderer);
    }
}
