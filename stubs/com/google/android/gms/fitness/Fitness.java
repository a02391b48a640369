package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.standin.LocalApi;

/**
 * Stand-in for Google Fit's Fitness entry point (play-services-fitness is served by no registry).
 * Purpose: the APIs to add to a GoogleApiClient, and the History API. Google Fit is a host
 * service: here it is a store in this process (see HistoryApi).
 */
public class Fitness {
    public static final Api<Api.ApiOptions.NoOptions> SENSORS_API = LocalApi.create("Fitness.SENSORS_API");
    public static final Api<Api.ApiOptions.NoOptions> RECORDING_API = LocalApi.create("Fitness.RECORDING_API");
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = LocalApi.create("Fitness.HISTORY_API");

    public static final HistoryApi HistoryApi = new HistoryApi.LocalHistory();
}
