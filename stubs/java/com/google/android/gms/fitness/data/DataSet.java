// Stand-in for com.google.android.gms.fitness.data.DataSet (Google Fit): data points of one source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataSource source;
    private final List<DataPoint> points = new ArrayList<>();

    private DataSet(DataSource source) {
        this.source = source;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return new DataPoint(source);
    }

    public void add(DataPoint dataPoint) {
        // Any point is added without the library's check that it belongs to this set's data
        // source.
        points.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(points);
    }
}
