/*
 * Pages timeline events from the web service into a paged list, keyed by a Long page number and
 * driven by two date cursors. loadInitial and loadAfter request from maxDateNext and move it one
 * day past the returned maxDate, while loadBefore requests from maxDatePrevious, moves it one day
 * before, and sorts its page by timestamp. Each call reads the session token from the stored user
 * data and runs asynchronously through Retrofit. A shared loader layout is shown when the first
 * load starts and hidden on the main thread when a response or failure arrives.
 */
package com.selbevan.timeline.mvvm.model;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.prinevio.ichframework.db.UserPreference;
import com.selbevan.timeline.mvvm.repositories.RetrofitInstance;
import com.selbevan.timeline.mvvm.repositories.TimeLineWebservicesRepo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimelineDataSource extends PageKeyedDataSource<Long, DataModel> {

    /**
     * These are defaults only, because the constructor and setDates overwrite both cursors. Both
     * must stay in yyyy-MM-dd form because addOneDayOnCalendar parses them that way.
     */
    String maxDatePrevious = "2019-10-27";
    String maxDateNext = "2019-10-27";
    TimeLineWebservicesRepo timeLineWebservicesRepo;
    Application application;
    ArrayList<DataModel> dataModelArrayListTemp;
    LinearLayout common_layout;

    public TimelineDataSource(TimeLineWebservicesRepo timeLineWebservicesRepo, Application application,
                              String next, String previous, LinearLayout common_layout) {
        this.timeLineWebservicesRepo = timeLineWebservicesRepo;
        this.application = application;
        this.common_layout = common_layout;
        maxDateNext = next;
        maxDatePrevious = previous;
    }


    /**
     * Changes the cursors used by the next load call without triggering one; pages already loaded
     * are kept.
     */
    public void setDates(String next, String previous) {
        maxDateNext = next;
        maxDatePrevious = previous;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Long> params, @NonNull final LoadInitialCallback<Long, DataModel> callback) {
        showLoader();

        String authtToken = UserPreference.getUserData(application).getSessionToken();
        Call<TimelineResponse> call = RetrofitInstance.getService().getTimeLine(authtToken, maxDateNext, true, false);

        call.enqueue(new Callback<TimelineResponse>() {
            @Override
            public void onResponse(Call<TimelineResponse> call, Response<TimelineResponse> response) {
                TimelineResponse timelineResponse = response.body();

                if (timelineResponse != null && timelineResponse.getMessage() != null) {
                    Message message = timelineResponse.getMessage();
                    maxDateNext = message.getMaxDate();
                    // Moves the cursor one day past the newest date received, so the next
                    // loadAfter starts on the following day; a maxDate at the end of a month
                    // becomes the first day of the next month.
                    maxDateNext = addOneDayOnCalendar(maxDateNext, +1);
                    ArrayList<DataModel> dataModelArrayList = message.getEvents();
                    dataModelArrayListTemp = dataModelArrayList;
                    // Both adjacent keys are 1, so loadBefore's first key becomes 0 and
                    // loadAfter's becomes 2. The keys only count pages, because the dates come
                    // from the cursors.
                    callback.onResult(dataModelArrayList, Long.valueOf(1), Long.valueOf(1));

                } else {
                    // Without a message the callback is not invoked, so no page is delivered and
                    // only the loader is hidden.
                    Log.e("Error::", "null value on load initializer after value");
                    hideLoader();
                }


            }

            @Override
            public void onFailure(@NonNull Call<TimelineResponse> call, @NonNull Throwable t) {
                Log.e("Error::", t.toString());
                hideLoader();
            }
        });


    }


    @Override
    public void loadBefore(@NonNull LoadParams<Long> params, @NonNull final LoadCallback<Long, DataModel> callback) {

        String nextStr = maxDatePrevious;
        String authtToken = UserPreference.getUserData(application).getSessionToken();
        // Makes the same request as loadAfter with the two flags swapped, sending the backward
        // cursor instead.
        Call<TimelineResponse> call = RetrofitInstance.getService().getTimeLine(authtToken, nextStr, false, true);

        call.enqueue(new Callback<TimelineResponse>() {
            @Override
            public void onResponse(Call<TimelineResponse> call, Response<TimelineResponse> response) {
                TimelineResponse timelineResponse = response.body();
                if (timelineResponse != null && timelineResponse.getMessage() != null) {
                    Message message = timelineResponse.getMessage();
                    String nextStr = message.getMaxDate();
                    maxDatePrevious = nextStr;
                    // Steps one day before the returned date, so the next backward request starts
                    // on the earlier day.
                    maxDatePrevious = addOneDayOnCalendar(maxDatePrevious, -1);
                    ArrayList<DataModel> listResponse = message.getEvents();

                    // Only backward pages are put in ascending timestamp order before delivery;
                    // forward pages arrive as the service sent them.
                    sortListAccordingToDate(listResponse);


                    // Each backward page takes a key one lower, for example 1, then 0, then -1.
                    callback.onResult(listResponse, params.key - 1);
                } else {
                    Log.e("Error::", "null value on before");
                }
                hideLoader();
            }

            @Override
            public void onFailure(Call<TimelineResponse> call, Throwable t) {
                hideLoader();

            }
        });
    }


    @Override
    public void loadAfter(@NonNull LoadParams<Long> params, @NonNull final LoadCallback<Long, DataModel> callback) {
        String nextStr = maxDateNext;
        String authtToken = UserPreference.getUserData(application).getSessionToken();


        Call<TimelineResponse> call = RetrofitInstance.getService().getTimeLine(authtToken, nextStr, true, false);


        call.enqueue(new Callback<TimelineResponse>() {
            @Override
            public void onResponse(Call<TimelineResponse> call, Response<TimelineResponse> response) {
                TimelineResponse timelineResponse = response.body();

                if (timelineResponse != null && timelineResponse.getMessage() != null) {
                    Message message = timelineResponse.getMessage();
                    maxDateNext = message.getMaxDate();
                    maxDateNext = addOneDayOnCalendar(maxDateNext, +1);
                    ArrayList<DataModel> dataModelArrayList = message.getEvents();
                    // Each forward page takes a key one higher, for example 1, then 2, then 3.
                    callback.onResult(dataModelArrayList, params.key + 1);

                } else {
                    Log.e("Error::", "null value on after");
                }
            }

            @Override
            public void onFailure(@NonNull Call<TimelineResponse> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Sorts the list in place, oldest first. The pattern treats the trailing Z as literal text, so
     * timestamps are read in the device's default time zone. An unparsable timestamp aborts the
     * sort with IllegalArgumentException.
     */
    public void sortListAccordingToDate(ArrayList<DataModel> timelineResponses) {
        Collections.sort(timelineResponses, new Comparator<DataModel>() {
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            @Override
            public int compare(DataModel lhs, DataModel rhs) {
                try {
                    return f.parse(lhs.getTimeStamp()).compareTo(f.parse(rhs.getTimeStamp()));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });

    }

    /**
     * Shifts a yyyy-MM-dd date by the given number of days through Calendar, which carries over
     * month and year boundaries; a negative value moves backwards.
     */
    public String addOneDayOnCalendar(String stringDate, int day) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        c.add(Calendar.DATE, day);

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        String newDate = sdf1.format(c.getTime());

        return newDate;
    }

    /**
     * Works like addOneDayOnCalendar but shifts by whole years; Calendar moves a leap-day date
     * that lands in a non-leap year to the last day of February.
     */
    public String addYearsOnCalendar(String stringDate, int year) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        c.add(Calendar.YEAR, year);

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        String newDate = sdf1.format(c.getTime());

        return newDate;
    }

    /**
     * Hides the loader on the main thread and then drops the reference, so the loader is hidden
     * only once and later showLoader calls do nothing for this instance.
     */
    private void hideLoader() {
        if (common_layout != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    common_layout.setVisibility(View.GONE);
                    common_layout = null;
                }
            });
        }
    }

    private void showLoader() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the main-thread task because hideLoader may have cleared
                // the reference by then.
                if (common_layout != null) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            common_layout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }


}
