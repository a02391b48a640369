/*
 * Supplies lab graph data by handing the caller's header map to the inherited api client's
 * getLabGraphs and returning that LiveData unchanged. The injected constructor passes both
 * dependencies on to Repository.
 */
package com.prinevio.ichframework.medicalsummary.lab;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.prinevio.ichframework.di.service.WebServiceApi;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.network_new.Repository;

import java.util.HashMap;

import javax.inject.Inject;

public class LabsRepository extends Repository {
    @Inject
    public LabsRepository(WebServiceApi apiService, Application app) {
        super(apiService, app);
    }

    public LiveData<ApiResponse<LabGraphListApiResponse>> getLabsGraph(HashMap<String, String> header) {
        return api.getLabGraphs(header);
    }
}
