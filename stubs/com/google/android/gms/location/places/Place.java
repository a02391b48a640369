package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the old Google Places Place (play-services-places is served by no registry).
 * Purpose: one place; the app reads its position.
 */
public interface Place {
    LatLng getLatLng();
}
