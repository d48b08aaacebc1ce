/*
 * Draws a live scrolling line chart into a ViewGroup with AChartEngine. The constructor fills the
 * series with flat points across the visible range, attaches the chart view and starts a Timer
 * that ticks every 100 ms. Callers push readings through setData. Each timer tick plots any new
 * reading, slides the x window so it ends 500 ms before the current time, and repaints. The timer
 * thread and setData share graphTimeStamp and graphValue under the xySeries lock. stopTimer must
 * be called to end the timer thread.
 */
package com.belveno.dev.mentallyapp.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.qualavia.mentally.R;

import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphHelper {

    private double graphValue = 70;
    private GraphicalView graphicalView;
    private XYSeries xySeries;
    /**
     * Time of the last reading already plotted; each tick compares it with graphTimeStamp to
     * detect a new reading.
     */
    private long graphTimestampLastValue = 0L;
    private long minX = 0;
    private long rangeX = 1000L * 15; //display graph for 15 seconds

    /**
     * The field initializers run before the constructor body, so this is computed with the default
     * range and then recomputed in the constructor.
     */
    private long maxX = minX + rangeX;
    private Context context;
    private ViewGroup graphContent;
    private XYMultipleSeriesRenderer mRenderer;
    private long graphTimeStamp = 0;
    private Timer graphUpdTimer;

    public GraphHelper(Context context, ViewGroup graphContent, double initValue, long rangeX) {
        this.context = context;
        this.graphContent = graphContent;
        this.rangeX = rangeX;
        this.maxX = minX + this.rangeX;
        setGraph(initValue);
    }

    public GraphHelper(Context context, ViewGroup graphContent, double initValue) {
        this(context, graphContent, initValue, 1000L * 15);
    }

    public GraphHelper(Context context, ViewGroup graphContent) {
        this(context, graphContent, 70);
    }

    public void stopTimer() {
        if (graphUpdTimer != null) {
            graphUpdTimer.cancel();
            graphUpdTimer.purge();
            graphUpdTimer = null;
        }
    }

    /**
     * Timestamps are placed on an x axis built from System.currentTimeMillis, so they must use
     * that clock to land inside the visible window.
     */
    public void setData(long graphTimeStamp, double graphValue) {
        // The pair is set under the series lock, so the timer never reads a new time with an old value.
        synchronized (xySeries) {
            this.graphTimeStamp = graphTimeStamp;
            this.graphValue = graphValue;
        }
    }

    private void setGraph(double initValue) {
        xySeries = new TimeSeries("");

        // For example, a 15000 ms range gives points from now-15000 to now-1000 in steps of 1000,
        // which is 15 points, because the next step would pass now-500.
        for (double i = System.currentTimeMillis() - rangeX; i <= System.currentTimeMillis() - 500L; i += 1000) {
            xySeries.add(i, initValue);
        }

        graphicalView = initGraphicalView(xySeries);

        android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        graphicalView.setLayoutParams(params);
        graphContent.removeAllViews();
        graphContent.addView(graphicalView, 0);
        graphicalView.repaint();

        //here we will run timer to update graph each 100ms
        graphUpdTimer = new Timer();
        graphUpdTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // a new value replaces the trailing point and is held for 4 seconds;
                // otherwise the trailing point is moved to the right edge of the graph

                // The chart draws under the same lock, so it never sees a half-edited series.
                synchronized (xySeries) {
                    // When setData has never been called, both timestamps stay 0, so the else
                    // branch runs and the seeded flat line keeps reaching the right edge.
                    if (graphTimestampLastValue != graphTimeStamp) {
                        removeLastFromSeries();
                        addToSeries(graphTimeStamp, graphValue);
                        // Example: a reading at t=10000 adds points at 10000 and 14000; a new
                        // reading before 14000 removes the 14000 point, cutting the hold short.
                        addToSeries(graphTimeStamp + 4000, graphValue);
                        graphTimestampLastValue = graphTimeStamp;
                    } else if (graphTimeStamp + 4000 <= maxX + 1000){
                        removeLastFromSeries();
                        addToSeries(maxX + 1000, graphValue);
                    }

                    adjustXAxis(mRenderer);
                }

                // The repaint happens outside the lock, once the series edit is complete.
                graphicalView.repaint();

            }
        }, 0, 100);
    }


    public void adjustXAxis(XYMultipleSeriesRenderer renderer) {
        //here correctly set the min X and max X values
        if (null != renderer) {
            // The window ends 500 ms before now, and minX = maxX - rangeX - 500; for example, with
            // a 15000 ms range it spans now-16000 to now-500.
            maxX = System.currentTimeMillis() - 500;
            minX = maxX - rangeX - 500;
            renderer.setXAxisMin(minX);
            renderer.setXAxisMax(maxX);

            // Y bounds are padded by 1 on each side only once the series holds more than 5 points.
            if (xySeries.getItemCount() > 5) {
                renderer.setYAxisMax(xySeries.getMaxY() + 1);
                renderer.setYAxisMin(xySeries.getMinY() - 1);
            }
        }
    }

    public void addToSeries(double x, double y) {
        if (xySeries.getItemCount() > 1) {
            // At most one point is dropped per call, and only when the next point is also left of
            // the view. Example: with minX = 100000, x0 = 95000 and x1 = 99000 drops x0, while x1
            // = 101000 keeps it because the segment is still visible.
            if (xySeries.getX(0) < minX - 4000 && xySeries.getX(1) < minX) {
                xySeries.remove(0); // drop the oldest point once it is out of view
            }
        }
        xySeries.add(x, y);
    }

    public void removeLastFromSeries() {
        // At least one point is always kept, so the series never becomes empty.
        if (xySeries.getItemCount() > 1) {
            xySeries.remove(xySeries.getItemCount() - 1);
        }
    }

    private GraphicalView initGraphicalView(XYSeries series) {

        XYSeriesRenderer xySeriesRenderer = new XYSeriesRenderer();
        xySeriesRenderer.setLineWidth(context.getResources().getDimension(R.dimen.graph_line_width_p));
        xySeriesRenderer.setColor(Color.WHITE);
        xySeriesRenderer.setDisplayChartValues(false);

        XYMultipleSeriesDataset xyMultipleSeriesDataset = new XYMultipleSeriesDataset();
        xyMultipleSeriesDataset.addSeries(series);

        // This renderer is stored in mRenderer, which adjustXAxis updates on each timer tick.
        mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.addSeriesRenderer(xySeriesRenderer);

        mRenderer.setMargins(new int[]{0, 0, 0, 0});
        mRenderer.setXLabelsPadding(0f);
        mRenderer.setYLabelsPadding(0f);
        mRenderer.setYLabelsVerticalPadding(0f);

        // The margins color has alpha 0, so the margins are transparent.
        mRenderer.setMarginsColor(Color.argb(0, 0xFF, 0, 0));
        mRenderer.setBackgroundColor(context.getResources().getColor(R.color.stress_check_graph_background));
        mRenderer.setApplyBackgroundColor(true);

        mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false, false);

        mRenderer.setShowGrid(false);
        mRenderer.setDisplayValues(false);
        mRenderer.setShowAxes(false);
        mRenderer.setShowLabels(false);
        mRenderer.setShowLegend(false);
        mRenderer.setShowTickMarks(false);

        // With axes, labels, grid, legend and values hidden, only the smoothed line and the
        // background show; .5f sets the curve smoothness.
        return ChartFactory.getCubeLineChartView(context, xyMultipleSeriesDataset, mRenderer, .5f);
    }
}
