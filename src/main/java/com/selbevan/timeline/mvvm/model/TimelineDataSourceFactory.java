/*
 * Builds TimelineDataSource instances for the paging library, hands each one the date cursors and
 * loader layout stored here, and publishes it through LiveData. setNextAndPreviousDates must be
 * called before create to take effect, since each new source copies these values when it is
 * created.
 */
package com.selbevan.timeline.mvvm.model;

import android.app.Application;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.selbevan.timeline.mvvm.repositories.TimeLineWebservicesRepo;

public class TimelineDataSourceFactory extends DataSource.Factory {

    TimeLineWebservicesRepo timeLineWebservicesRepo;
    Application application;
    MutableLiveData<TimelineDataSource> dataModelMutableLiveData;
    TimelineDataSource timelineDataSource;
    String maxDatePrevious="2019-10-27";
    String maxDateNext="2019-10-27";
    LinearLayout common_layout;

    public TimelineDataSourceFactory(TimeLineWebservicesRepo itemRepository,
                                     Application application) {
        this.timeLineWebservicesRepo = itemRepository;
        this.application = application;
        dataModelMutableLiveData=new MutableLiveData<>();
    }

    /**
     * Affects only sources created after this call; a source that already exists keeps its own
     * cursors.
     */
    public void setNextAndPreviousDates(String next,String prev,LinearLayout common_layout){

        this.maxDateNext=next;
        this.maxDatePrevious=prev;
        this.common_layout=common_layout;
    }

    @Override
    public DataSource create() {

        timelineDataSource = new TimelineDataSource(timeLineWebservicesRepo, application,maxDateNext,maxDatePrevious,common_layout);
        // postValue delivers on the main thread later, so observers see the new source only after
        // create returns; they can use it to reach whichever source is current.
        dataModelMutableLiveData.postValue(timelineDataSource);
        return timelineDataSource;
    }


    public MutableLiveData<TimelineDataSource> getDataModelMutableLiveData() {
        return dataModelMutableLiveData;
    }
}
