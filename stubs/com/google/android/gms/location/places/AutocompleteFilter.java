package com.google.android.gms.location.places;

/**
 * Stand-in for the old Google Places AutocompleteFilter (play-services-places is served by no
 * registry). Purpose: restricts autocomplete results; the app passes none.
 */
public class AutocompleteFilter {
}
