// Stand-in for com.google.android.gms.fitness.request.DataReadRequest (Google Fit): types and time range to read.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private final List<DataType> dataTypes;
    private final long startMillis;
    private final long endMillis;

    private DataReadRequest(Builder b) {
        dataTypes = b.dataTypes;
        startMillis = b.startMillis;
        endMillis = b.endMillis;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startMillis;
        private long endMillis;

        public Builder read(DataType dataType) {
            if (!dataTypes.contains(dataType)) dataTypes.add(dataType);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            startMillis = timeUnit.toMillis(start);
            endMillis = timeUnit.toMillis(end);
            return this;
        }

        /** There is no server here: the local store is all there is. */
        public Builder enableServerQueries() {
            return this;
        }

        /**
         * Builds from whatever was set, unlike Google Fit, which throws IllegalStateException here
         * when no data type was read or the time range is unset or not increasing.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
