// Stand-in for org.achartengine.model.TimeSeries (AChartEngine): a series whose x values are epoch ms.
package org.achartengine.model;

/**
 * No add(Date, double) here, unlike AChartEngine.
 */
public class TimeSeries extends XYSeries {
    public TimeSeries(String title) {
        super(title);
    }
}
