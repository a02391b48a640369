/*
 * Exposes lab list and lab graph LiveData holders and builds the graph request that goes through
 * the injected LabsRepository. The constructor fills the repository through the application's API
 * component, so it must be ready before callLabsGraph runs. callLabsGraph builds a parameter map
 * for a three-month window ending now and returns the repository's LiveData. Any exception is
 * logged and null is returned, so callers must handle a null result.
 */
package com.prinevio.ichframework.medicalsummary.lab.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.viewmodel.BaseViewModel;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.medicalsummary.lab.LabGraphListApiResponse;
import com.prinevio.ichframework.medicalsummary.lab.LabsRepository;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class LabGraphViewModel extends BaseViewModel {

    private final static String TAG = "LabGraphViewModel";
    @Inject
    protected LabsRepository repository; // injecting repo objects

    public LabGraphViewModel() {
        // Dependency injection using Dagger 2
        MainApplication.getInstance().getApiComponent().inject(this);
    }

    private MutableLiveData<List<LabsModel>> labs;

    /**
     * Created lazily on first access; later calls return the same holder.
     */
    public MutableLiveData<List<LabsModel>> getLabs() {
        if (labs == null) {
            labs = new MutableLiveData<List<LabsModel>>();
        }
        return labs;
    }

    private MutableLiveData<List<GraphCollections>> labsGraphData;

    /**
     * Lazily creates one holder, which is shared by every call.
     */
    public MutableLiveData<List<GraphCollections>> getLabsGraph(String qId) {
        if (labsGraphData == null) {
            labsGraphData = new MutableLiveData<>();
        }
        return labsGraphData;
    }

    public LiveData<ApiResponse<LabGraphListApiResponse>> callLabsGraph(String qId) {
        try {
            HashMap<String, String> param = getLabGraphParam(qId);
            LogUtils.LOGD(TAG, "callLabsGraph(): "+param);
            return repository.getLabsGraph(param);
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "callLabsGraph() " + ex.getMessage());
        }
        return null;
    }

    /**
     * Builds the request map: the given id, end as the current time, start three months earlier,
     * both in the server date format, and type fixed to "lab".
     */
    private HashMap<String, String> getLabGraphParam(String i) {
        String end = "";
        String start = "";
        HashMap<String, String> paramsMap = new HashMap<>();
        Calendar cal = Calendar.getInstance();
        Date endDate = cal.getTime();
        end = DateUtils.convertDateToServerFormat2(endDate);
        cal.add(Calendar.MONTH, -3);
        Date startDate = cal.getTime();
        start = DateUtils.convertDateToServerFormat2(startDate);

        paramsMap.put("id", i);
        paramsMap.put("end", end);
        paramsMap.put("start", start);
        paramsMap.put("type", "lab");

        return paramsMap;
    }


}
