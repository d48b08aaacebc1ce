// Stand-in for org.achartengine.renderer.XYMultipleSeriesRenderer (AChartEngine): colours, margins,
// axis ranges and labels of a chart. This stand-in has no touch pan, zoom or legend.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private int[] margins = {20, 30, 10, 20};
    private float xLabelsPadding;
    private float yLabelsPadding;
    private float yLabelsVerticalPadding;
    private int marginsColor = Color.TRANSPARENT;
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;
    private boolean showGrid;
    private boolean showAxes = true;
    private boolean showLabels = true;
    private boolean showTickMarks = true;
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private int xLabels = 5;
    private int yLabels = 5;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    /** top, left, bottom, right */
    public int[] getMargins() {
        return margins;
    }

    public void setXLabelsPadding(float padding) {
        xLabelsPadding = padding;
    }

    public float getXLabelsPadding() {
        return xLabelsPadding;
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    public void setYLabelsVerticalPadding(float padding) {
        yLabelsVerticalPadding = padding;
    }

    public float getYLabelsVerticalPadding() {
        return yLabelsVerticalPadding;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    /**
     * Does nothing in this stub, so pan settings are not kept, unlike AChartEngine's renderer,
     * which stores both flags for touch panning.
     */
    public void setPanEnabled(boolean x, boolean y) {
    }

    /**
     * Does nothing in this stub, so zoom settings are not kept, unlike AChartEngine's renderer,
     * which stores both flags for zooming.
     */
    public void setZoomEnabled(boolean x, boolean y) {
    }

    /**
     * Ignores its argument here, while AChartEngine's renderer keeps the flag and draws or hides
     * the legend by it.
     */
    public void setShowLegend(boolean show) {
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    /** Shows or hides the value text of every series renderer added so far. */
    public void setDisplayValues(boolean display) {
        for (XYSeriesRenderer r : renderers) r.setDisplayChartValues(display);
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowTickMarks(boolean show) {
        showTickMarks = show;
    }

    public boolean isShowTickMarks() {
        return showTickMarks;
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public double getXAxisMin() {
        return xMin;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public double getXAxisMax() {
        return xMax;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public double getYAxisMin() {
        return yMin;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public double getYAxisMax() {
        return yMax;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }
}
