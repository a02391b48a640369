/*
 * Forwards each dashboard read to one WebServiceApi call that takes no arguments, and returns that
 * call's LiveData unchanged. The repository adds no caching, mapping or error handling of its own,
 * so errors reach callers only through the ApiResponse wrapper the api produces. The api field
 * comes from the Repository base class, which the injected constructor sets.
 */
package com.prinevio.ichframework.network_new.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.prinevio.framework.v2.model.CignaGuidanceModel;
import com.prinevio.framework.v2.model.DashboardCardModel;
import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.util.ApiWrapperResponse;
import com.prinevio.ichframework.network_new.Repository;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.List;

import javax.inject.Inject;

public class DashboardRepository extends Repository {
    @Inject
    public DashboardRepository(WebServiceApi api, Application appContext) {
        super(api, appContext);
    }

    public LiveData<ApiResponse<ApiWrapperResponse<List<VitalsDataModel>>>> getDashboardVitals(){
        return api.getDashboardVitals();
    }
    public LiveData<ApiResponse<ApiWrapperResponse<String>>> getInspirationalMsg(){
        return api.getInspirationalMsg();
    }
    public LiveData<ApiResponse<ApiWrapperResponse<DashboardCardModel>>> getDashboardCards() {
        return api.getDashboardCards();
    }
    /**
     * This method calls the api's getDashboardGuidance, so its name differs from the name used in
     * the api layer.
     */
    public LiveData<ApiResponse<ApiWrapperResponse<CignaGuidanceModel>>> getGuidanceTips(){
        return api.getDashboardGuidance();
    }
}
