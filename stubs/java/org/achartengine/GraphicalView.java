// Stand-in for org.achartengine.GraphicalView (AChartEngine): the view that draws a chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.CubicLineChart;

public class GraphicalView extends View {
    private final CubicLineChart chart;
    private final Paint paint = new Paint();

    public GraphicalView(Context context, CubicLineChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    }

    /** Redraws the chart; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }
}
