package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Arrays;

/**
 * Stand-in for the old Google Places GeoDataApi (play-services-places is served by no registry).
 * Purpose: place autocomplete and place look-up. NoPlaces has no place data: autocomplete finds
 * nothing, and no place id is known.
 */
public interface GeoDataApi {

    PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                           LatLngBounds bounds, AutocompleteFilter filter);

    PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds);

    /** Purpose: the Geo Data API with an empty place set. */
    class NoPlaces implements GeoDataApi {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                      LatLngBounds bounds, AutocompleteFilter filter) {
            return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(Status.RESULT_SUCCESS));
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            Status notFound = new Status(CommonStatusCodes.ERROR, "No place found for " + Arrays.toString(placeIds));
            return PendingResults.immediatePendingResult(new PlaceBuffer(notFound));
        }
    }
}
