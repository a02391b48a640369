package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's DataReadRequest (play-services-fitness is served by no registry).
 * Purpose: a history read: the data types, a time range and at most how many points.
 */
public final class DataReadRequest {
    private final List<DataType> dataTypes;
    private final long startMillis;
    private final long endMillis;
    private final int limit;

    private DataReadRequest(Builder builder) {
        dataTypes = Collections.unmodifiableList(builder.dataTypes);
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        limit = builder.limit;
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

    /** 0 when no limit was set. */
    public int getLimit() {
        return limit;
    }

    /** Purpose: builds a read request; a data type and a time range are required. */
    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startMillis;
        private long endMillis;
        private int limit;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            startMillis = timeUnit.toMillis(start);
            endMillis = timeUnit.toMillis(end);
            return this;
        }

        public Builder setLimit(int limit) {
            if (limit <= 0) throw new IllegalArgumentException("Invalid limit " + limit);
            this.limit = limit;
            return this;
        }

        public DataReadRequest build() {
            if (dataTypes.isEmpty()) throw new IllegalStateException("Must add at least one data type");
            if (startMillis <= 0 || endMillis < startMillis) throw new IllegalStateException("Invalid time range");
            return new DataReadRequest(this);
        }
    }
}
