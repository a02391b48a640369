package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

/**
 * Stand-in for Google Fit's DailyTotalResult (play-services-fitness is served by no registry).
 * Purpose: the answer to a daily-total read: the status and the total's data set.
 */
public final class DailyTotalResult implements Result {
    private final DataSet total;
    private final Status status;

    public DailyTotalResult(DataSet total, Status status) {
        this.total = total;
        this.status = status;
    }

    public DataSet getTotal() {
        return total;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
