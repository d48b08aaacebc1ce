// Stand-in for com.google.android.gms.fitness.data.DataPoint (Google Fit): values of one type over a time interval.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource source;
    private final Value[] values;
    private long startNanos;
    private long endNanos;

    DataPoint(DataSource source) {
        this.source = source;
        values = new Value[source.getDataType().getFields().size()];
        for (int i = 0; i < values.length; i++) values[i] = new Value(source.getDataType().getFields().get(i).format);
    }

    public DataType getDataType() {
        return source.getDataType();
    }

    public DataSource getOriginalDataSource() {
        return source;
    }

    public Value getValue(Field field) {
        return values[source.getDataType().indexOf(field)];
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startNanos = timeUnit.toNanos(startTime);
        endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    public DataPoint setFloatValues(float... v) {
        for (int i = 0; i < v.length; i++) values[i].setFloat(v[i]);
        return this;
    }

    public DataPoint setIntValues(int... v) {
        for (int i = 0; i < v.length; i++) values[i].setInt(v[i]);
        return this;
    }
}
