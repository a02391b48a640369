package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's DataPoint (play-services-fitness is served by no registry).
 * Purpose: one reading of a data type: a time interval (or instant) and a value per field.
 */
public final class DataPoint {
    private final DataType dataType;
    private final Map<Field, Value> values = new LinkedHashMap<>();
    private long startNanos;
    private long timestampNanos;

    DataPoint(DataType dataType) {
        this.dataType = dataType;
        for (Field field : dataType.getFields()) {
            values.put(field, new Value(field.getFormat()));
        }
    }

    public DataType getDataType() {
        return dataType;
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) throw new IllegalArgumentException(field + " is not a field of " + dataType);
        return value;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startNanos = timeUnit.toNanos(startTime);
        timestampNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public DataPoint setTimestamp(long timestamp, TimeUnit timeUnit) {
        timestampNanos = timeUnit.toNanos(timestamp);
        return this;
    }

    public long getTimestamp(TimeUnit timeUnit) {
        return timeUnit.convert(timestampNanos, TimeUnit.NANOSECONDS);
    }
}
