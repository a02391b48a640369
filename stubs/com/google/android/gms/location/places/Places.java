package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.standin.LocalApi;

/**
 * Stand-in for the old Google Places API entry point (play-services-places is served by no
 * registry). Purpose: the API to add to a GoogleApiClient and the Geo Data API, which has no place
 * data here (see GeoDataApi).
 */
public class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocalApi.create("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi.NoPlaces();
}
