package com.selbevan.timeline.mvvm.repositories;

import com.selbevan.timeline.mvvm.model.TimelineResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The timeline's web service: one page of events from a date ("yyyy-MM-dd"), going forward
 * (next) or backward (previous) from it.
 */
public interface TimeLineWebservicesRepo {

    @GET("v2/timeline")
    Call<TimelineResponse> getTimeLine(@Header("sessionToken") String sessionToken, @Query("date") String date,
                                       @Query("next") boolean next, @Query("previous") boolean previous);
}
