package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

/**
 * Stand-in for the old Google Places PlaceBuffer (play-services-places is served by no registry).
 * Purpose: the status and places of a place look-up; the stand-in holds no data, so the buffer is
 * empty.
 */
public class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {
    private final Status status;

    public PlaceBuffer(Status status) {
        super(null);
        this.status = status;
    }

    @Override
    public Place get(int position) {
        throw new IndexOutOfBoundsException("Position " + position + " of " + getCount());
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
