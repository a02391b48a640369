package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Fit's DataSet (play-services-fitness is served by no registry).
 * Purpose: the data points of one data source.
 */
public final class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataPoint createDataPoint() {
        return new DataPoint(getDataType());
    }

    public void add(DataPoint dataPoint) {
        if (dataPoint.getDataType() != getDataType()) {
            throw new IllegalArgumentException("Data point of " + dataPoint.getDataType() + " in a data set of " + getDataType());
        }
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }

    public boolean isEmpty() {
        return dataPoints.isEmpty();
    }
}
