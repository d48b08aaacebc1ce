// Stand-in for org.achartengine.model.XYSeries (AChartEngine): the (x, y) points of one line, in the
// order they were added; safe to change from a timer thread while the chart draws.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String title;
    private final List<Double> xs = new ArrayList<>();
    private final List<Double> ys = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public synchronized void add(double x, double y) {
        xs.add(x);
        ys.add(y);
    }

    public synchronized void remove(int index) {
        xs.remove(index);
        ys.remove(index);
    }

    public synchronized int getItemCount() {
        return xs.size();
    }

    public synchronized double getX(int index) {
        return xs.get(index);
    }

    public synchronized double getY(int index) {
        return ys.get(index);
    }

    public synchronized double getMinY() {
        double min = Double.MAX_VALUE;
        for (double y : ys) min = Math.min(min, y);
        return min;
    }

    public synchronized double getMaxY() {
        double max = -Double.MAX_VALUE;
        for (double y : ys) max = Math.max(max, y);
        return max;
    }
}
