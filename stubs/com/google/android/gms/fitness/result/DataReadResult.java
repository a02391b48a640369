package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

/**
 * Stand-in for Google Fit's DataReadResult (play-services-fitness is served by no registry).
 * Purpose: the answer to a history read: the status and one data set per data type read.
 */
public final class DataReadResult implements Result {
    private final List<DataSet> dataSets;
    private final Status status;

    public DataReadResult(List<DataSet> dataSets, Status status) {
        this.dataSets = dataSets;
        this.status = status;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
