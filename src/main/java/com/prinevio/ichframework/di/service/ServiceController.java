/*
 * Runs a Retrofit Call asynchronously and writes its outcome into one MutableLiveData, so
 * observers may receive a body, an error Response or a Throwable.
 */
package com.prinevio.ichframework.di.service;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceController {

    public void enqueCall(final MutableLiveData data, Call call) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Success publishes only the body, while a non-2xx result keeps the whole Response
                // so its code and error body stay readable.
                if (response.isSuccessful()) data.setValue(response.body());
                else data.postValue(response);
            }

            // Network failures post the Throwable, so observers must also check for that type.
            @Override
            public void onFailure(Call call, Throwable t) {
                data.postValue(t);
            }
        });
    }
}
