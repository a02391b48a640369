package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

/**
 * Stand-in for the old Google Places AutocompletePredictionBuffer (play-services-places is served
 * by no registry). Purpose: the status and predictions of an autocomplete query; the stand-in
 * holds no data, so the buffer is empty.
 */
public class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> implements Result {
    private final Status status;

    public AutocompletePredictionBuffer(Status status) {
        super(null);
        this.status = status;
    }

    @Override
    public AutocompletePrediction get(int position) {
        throw new IndexOutOfBoundsException("Position " + position + " of " + getCount());
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
