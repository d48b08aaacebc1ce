package com.qualavia.util.interpolate;

import java.util.Arrays;

/**
 * Interpolates values given at increasing indexes: order 0 holds the value of the index at or
 * before x, order 1 joins neighbours with straight lines. Outside the indexes the end value is
 * held. A period above 0 wraps x into the first period.
 */
public class Interpolation {
    private int order = 1;
    private double period = 0;
    private double[] values;
    private double[] indexes;

    public void setOrder(int order) {
        this.order = order;
    }

    public void setValues(double[] values) {
        this.values = values;
    }

    public void setIndexes(double[] indexes) {
        this.indexes = indexes;
    }

    public void setPeriod(double period) {
        this.period = period;
    }

    public double interpolate(double x) {
        // indexes and values must be set, non-empty, of equal length and strictly increasing;
        // binarySearch needs the order.
        int n = indexes.length;
        if (period > 0)
            x = indexes[0] + ((x - indexes[0]) % period + period) % period;
        if (x <= indexes[0])
            return values[0];
        if (x >= indexes[n - 1])
            return values[n - 1];
        int i = Arrays.binarySearch(indexes, x);
        if (i >= 0)
            return values[i];
        // indexes[i] < x < indexes[i + 1]
        i = -i - 2;
        // Any order other than 0 interpolates linearly.
        if (order == 0)
            return values[i];
        return values[i] + (values[i + 1] - values[i]) * (x - indexes[i]) / (indexes[i + 1] - indexes[i]);
    }
}
