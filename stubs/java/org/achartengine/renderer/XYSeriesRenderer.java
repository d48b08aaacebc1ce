// Stand-in for org.achartengine.renderer.XYSeriesRenderer (AChartEngine): how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private float lineWidth = 1;
    private boolean displayChartValues;
    /**
     * Starts as null in this stub, whereas AChartEngine's renderer defaults to PointStyle.POINT,
     * which this enum lacks.
     */
    private PointStyle pointStyle;
    private float pointStrokeWidth = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }

    public float getPointStrokeWidth() {
        return pointStrokeWidth;
    }
}
