/*
 * Loads the SafePass screening history from the web service and shows it as a scrolling list with
 * a month header and a Today button. onViewCreated binds the views and starts the request, and the
 * response callback parses a JSON array into the list field. setData then either shows the empty
 * message or binds the adapter. Once the adapter is bound, a scroll listener keeps the header on
 * the month of the topmost visible entry and shows Today whenever position 0 is not first; the
 * button scrolls back to position 0.
 */
package com.selbevan.safepassdashboard.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafePassHistoryFragment extends Fragment {
    /**
     * Set in onViewCreated; getHistoryFromApi does nothing while it is null.
     */
    private Context ctx;
    private RecyclerView rvSafePassHistory;
    private TextView txtDate,txtToday,tvNoData;

    public static SafePassHistoryFragment newInstance() {
        return new SafePassHistoryFragment();
    }

    /**
     * parseData assigns a new list here rather than filling this one; the adapter keeps the
     * reference it was given, while the scroll listener reads this field on each call.
     */
    private ArrayList<SafePassHistoryModel> list=new ArrayList<>();
    /**
     * Formats the header month in the device default locale, e.g. a date in June 2020 becomes "Jun
     * 2020" under English.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("MMM yyyy");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_safe_pass_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ctx=view.getContext();
        rvSafePassHistory = view.findViewById(R.id.rvSafePassHistory);
        txtDate = view.findViewById(R.id.txtDate);
        txtToday = view.findViewById(R.id.txtToday);
        tvNoData = view.findViewById(R.id.tv_no_data);
        // Jumps straight to the first entry and hides itself; the scroll listener shows the button
        // again once the first visible position is anything but 0.
        txtToday.setOnClickListener(v->{
            rvSafePassHistory.scrollToPosition(0);
            txtToday.setVisibility(View.GONE);
        });
        getHistoryFromApi();
    }

    /**
     * Fills the list with fixed entries ordered newest first, the order the screen expects, since
     * position 0 is where Today returns and whose month the header starts on.
     */
    private void initDummyData() {
        list.add(new SafePassHistoryModel("2020-06-17T05:31:18.111Z",1));
        list.add(new SafePassHistoryModel("2020-06-16T11:37:01.549Z",2));
        list.add(new SafePassHistoryModel("2020-06-15T15:10:32.981Z",3));
        list.add(new SafePassHistoryModel("2020-06-14T13:22:53.195Z",3));
        list.add(new SafePassHistoryModel("2020-06-13T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-06-12T17:08:54.638Z",1));
        list.add(new SafePassHistoryModel("2020-06-10T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-06-09T17:08:54.638Z",4));
        list.add(new SafePassHistoryModel("2020-06-08T17:08:54.638Z",4));
        list.add(new SafePassHistoryModel("2020-06-07T17:08:54.638Z",4));
        list.add(new SafePassHistoryModel("2020-06-06T17:08:54.638Z",3));
        list.add(new SafePassHistoryModel("2020-06-05T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-06-04T17:08:54.638Z",1));
        list.add(new SafePassHistoryModel("2020-06-03T17:08:54.638Z",4));
        list.add(new SafePassHistoryModel("2020-06-02T17:08:54.638Z",3));
        list.add(new SafePassHistoryModel("2020-06-01T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-05-31T17:08:54.638Z",1));
        list.add(new SafePassHistoryModel("2020-05-30T17:08:54.638Z",4));
        list.add(new SafePassHistoryModel("2020-05-29T17:08:54.638Z",3));
        list.add(new SafePassHistoryModel("2020-05-28T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-05-27T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-05-26T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-05-25T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-05-24T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-05-23T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-05-22T17:08:54.638Z",2));
        list.add(new SafePassHistoryModel("2020-05-21T17:08:54.638Z",2));
        setData();
    }

    private void getHistoryFromApi() {
        if (ctx==null) return;

        try{
            // The shared service instance is destroyed before getInstance is called with this
            // fragment's context, so the request goes through an instance obtained afterwards.
            EducationWebServiceV2.destroy();
            EducationWebServiceV2.getInstance(ctx).getSafePassHistory(true, response -> parseData(response));
        }
        catch (Exception e){
            LogUtils.LOGE("SafePassHistoryFragment","getHistoryFromApi()");
        }
    }

    /**
     * Expects the entries as a JSON array under Constants.MESSAGE_KEY; the TypeToken carries the
     * element type so Gson builds SafePassHistoryModel objects. A missing key or non-array value
     * raises JSONException, which is logged and leaves the previous list and views untouched.
     */
    private void parseData(JSONObject response) {
        Type type = new TypeToken<List<SafePassHistoryModel>>() {}.getType();
        try {
            JSONArray jsonArray = response.getJSONArray(Constants.MESSAGE_KEY);
            list = new Gson().fromJson(jsonArray.toString(), type);
            setData();
        } catch (JSONException e) {
            LogUtils.LOGE("SafePassHistoryFragment","parseData() "+e.getMessage());
        }
    }

    private void setData() {
        // A null list and an empty array both land here: the list and the Today button are hidden
        // and the no-data message is shown.
        if(list==null||list.size()==0){
            tvNoData.setVisibility(View.VISIBLE);
            txtToday.setVisibility(View.GONE);
            rvSafePassHistory.setVisibility(View.GONE);
        }
        else {
            bindAdapter();
        }
    }

    private void bindAdapter() {
        // The header starts on the month of the first entry; a null first entry leaves the header
        // text as inflated.
        SafePassHistoryModel item = list.get(0);
        if(item!=null)
        {
            setHeaderDate(item.getDate());
        }
        rvSafePassHistory.setAdapter(new SafePassHistoryListAdapter(list));
        rvSafePassHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Work happens on scroll state changes rather than on every onScrolled call, so
                // the header and the Today button update when a scroll starts, settles or stops.
                super.onScrollStateChanged(recyclerView, newState);
                // The cast requires the layout manager to be a LinearLayoutManager; this class
                // does not set one itself.
                LinearLayoutManager linearLayoutManager=((LinearLayoutManager)recyclerView.getLayoutManager());
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                setTodayButtonVisibility(firstVisibleItem);
                // header shows the month of the topmost visible entry
                SafePassHistoryModel safePassHistoryModel = list.get(linearLayoutManager.findFirstVisibleItemPosition());
                if(safePassHistoryModel!=null)
                {
                    String dateFromServer = safePassHistoryModel.getDate();
                    setHeaderDate(dateFromServer);
                }
            }
        });
    }

    /**
     * Converts the server timestamp through DateUtils to a Calendar and shows only its month and
     * year; a null date leaves the header unchanged.
     */
    private void setHeaderDate(String dateFromServer) {
        if(dateFromServer!=null) {
            Calendar cal = DateUtils.getCalendarFromServerFormat(dateFromServer);
            String strDate = sdf.format(cal.getTime());
            txtDate.setText(strDate);
        }
    }

    /**
     * Position 0 counts as already being at today, so the button hides there and shows for every
     * other position.
     */
    private void setTodayButtonVisibility(int firstVisibleItem) {
        if(firstVisibleItem==0)
            txtToday.setVisibility(View.GONE);
        else
            txtToday.setVisibility(View.VISIBLE);
    }

}
