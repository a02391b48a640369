package com.selbevan.timeline.mvvm.repositories;

import com.prinevio.ichframework.Utills.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds, once, the timeline's Retrofit service on the app's base URL.
 */
public class RetrofitInstance {
    private static TimeLineWebservicesRepo service;

    public static TimeLineWebservicesRepo getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(TimeLineWebservicesRepo.class);
        }
        return service;
    }
}
