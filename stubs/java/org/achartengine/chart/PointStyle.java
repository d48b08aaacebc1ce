// Stand-in for org.achartengine.chart.PointStyle (AChartEngine): the mark drawn at each point.
package org.achartengine.chart;

/**
 * Only CIRCLE here; AChartEngine also offers X, SQUARE, TRIANGLE, DIAMOND and POINT.
 */
public enum PointStyle {
    CIRCLE
}
