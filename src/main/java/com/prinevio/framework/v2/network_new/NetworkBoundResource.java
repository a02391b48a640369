package com.prinevio.framework.v2.network_new;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Purpose: Loads a value from the local store, fetches it from the network, saves the answer and
 * serves the stored value again. A null local source means nothing is stored: the result is then
 * success with no data once the call has been saved.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    public NetworkBoundResource() {
        result.setValue(Resource.<ResultType>loading(null));
        final LiveData<ResultType> dbSource = loadFromDb();
        if (dbSource == null) {
            fetchFromNetwork(null);
        } else {
            result.addSource(dbSource, data -> {
                result.removeSource(dbSource);
                fetchFromNetwork(data);
            });
        }
    }

    private void fetchFromNetwork(final ResultType cached) {
        createCall().enqueue(new Callback<RequestType>() {
            @Override
            public void onResponse(Call<RequestType> call, Response<RequestType> response) {
                if (response.isSuccessful()) {
                    saveCallResult(response.body());
                    final LiveData<ResultType> stored = loadFromDb();
                    if (stored == null) {
                        result.postValue(Resource.<ResultType>success(null));
                    } else {
                        result.addSource(stored, data -> result.setValue(Resource.success(data)));
                    }
                } else {
                    result.postValue(Resource.error(response.message(), cached));
                }
            }

            @Override
            public void onFailure(Call<RequestType> call, Throwable t) {
                result.postValue(Resource.error(t.getMessage(), cached));
            }
        });
    }

    public LiveData<Resource<ResultType>> getAsLiveData() {
        return result;
    }

    protected abstract LiveData<ResultType> loadFromDb();

    protected abstract Call<RequestType> createCall();

    protected abstract void saveCallResult(RequestType item);
}
