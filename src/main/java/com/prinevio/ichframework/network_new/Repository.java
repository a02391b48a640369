/*
 * Holds an injected WebServiceApi and Application in protected fields for subclasses; Dagger
 * builds it through the @Inject constructor.
 */
package com.prinevio.ichframework.network_new;

import android.app.Application;

import com.prinevio.ichframework.di.service.WebServiceApi;

import javax.inject.Inject;

public class Repository {

    protected WebServiceApi api;
    protected final Application appContext;

    @Inject
    public Repository(WebServiceApi apiService,
            Application appContext) {
        api = apiService;
        this.appContext = appContext;
    }
}
