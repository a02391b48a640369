/*
 * Shows guidance items in a RecyclerView, ordered by severity with the highest first. When no JSON
 * has been given through setGuidanceJson, initUI requests today's guidance from the web service,
 * and callback renders the reply. Otherwise initUI renders the given JSON at once. updateUi parses
 * the JSON and appends the guidance held in GuidedDashboardVitalFragment's static map. It then
 * switches between the list and the empty-state text and installs a new adapter on each call.
 */
package com.selbevan.guided.session.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.healthtracker.view.HtParser;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;
import com.selbevan.guided.session.adapter.GuidedGuidanceListAdapter;
import com.selbevan.patientapp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GuidedGuidanceFragment extends HealthTrackerBaseFragment {

    private RecyclerView mRecyclerView;
    private TextView noDataAvailable;
    private GuidedGuidanceListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Context context;
    /**
     * Guidance JSON handed in from outside; null makes the fragment fetch its own data. Only
     * initUI reads it, so setting it after the view exists changes nothing until the view is
     * created again.
     */
    private JSONObject jsonObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.guided_guidance_view, container, false);
        // The context is stored before initUI because the layout manager, the request and the
        // adapter all use it.
        this.context = getActivity();
        initUI(view);
        return view;
    }

    private void initUI(View view){
        this.noDataAvailable = (TextView) view.findViewById(com.prinevio.ichframework.R.id.noDataTextView);
        mRecyclerView = (RecyclerView) view.findViewById(com.prinevio.ichframework.R.id.guidance_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        setProgressBarLayout(view);
        mLayoutManager = new LinearLayoutManager(this.context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        if(this.jsonObj == null){
            // Locale.US keeps the digits ASCII whatever the device language is. The formatter uses
            // the default time zone, so "today" follows the device's local date.
            DateFormat dfobj = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date today_object = new Date();
            String todayText = dfobj.format(today_object);
            getGuidanceData(todayText);
        }else{
            updateUi(jsonObj, false);
        }

    }

    private void getGuidanceData(String date){
        showProgressBar();
        // The shared web-service instance is cleared before getInstance is called with this
        // fragment's context.
        HealthTrackerWebservice.destroy();
        // The reply goes to callback, which hides the progress bar that was shown above and
        // renders the data.
        HealthTrackerWebservice.getInstance(this.context).getGuidanceData(
                this.context, false, callback, UserPreference.getUserData(this.context).getSessionToken(), "", date);
    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            hideProgressBar();
            updateUi(jsonObject, true);
        }
    };

    private void updateUi(JSONObject jsonObject, boolean isOnline){
        // A null response leaves the list, the empty-state text and the current adapter as they
        // were.
        if(jsonObject!= null){
            List<Guidance> guidanceList = HtParser.getGuidanceParseList(jsonObject);
            List<Guidance> localguidanceList;
            // Guidance kept in GuidedDashboardVitalFragment's static map is appended to the parsed
            // items, so both sources share one list. Items present in both are not merged.
            if(GuidedDashboardVitalFragment.guidanceLinkedHashMap != null){
                localguidanceList = new ArrayList<>(GuidedDashboardVitalFragment.guidanceLinkedHashMap.values());
                guidanceList.addAll(localguidanceList);
            }
            // An empty merged list finishes the hosting activity and, as closing the session does,
            // sends the home screen to the dashboard (98). It only does so while the
            // fragment is attached, because getActivity() may be null after detach.
            if(guidanceList.size() == 0){
                if(isAdded()){
                    this.noDataAvailable.setVisibility(View.VISIBLE);
                    this.mRecyclerView.setVisibility(View.GONE);
                    getActivity().finish();
                    Utility.navigationDrawerActionBroadcast(context.getApplicationContext(), 98);
                }
            }else{
                this.noDataAvailable.setVisibility(View.GONE);
                this.mRecyclerView.setVisibility(View.VISIBLE);
            }
            // The list is copied before sorting. The comparator subtracts the first item's
            // severity from the second's, so severities 1 and 3 give 3 - 1 = 2, which is above
            // zero, and the item with severity 3 sorts first.
            ArrayList<Guidance> sortedGuidanceList = new ArrayList<>();
            sortedGuidanceList.addAll(guidanceList);

            // Entire Guidance will be sorted in order of Severity, highest first
            Collections.sort(sortedGuidanceList,
                    (guidance1, guidance2) -> Integer.valueOf(guidance2.getSeverity()) - Integer.valueOf(guidance1.getSeverity()));

            // A new adapter is built on every update rather than refreshing the old one. It is
            // still set when the list is empty.
            mAdapter = new GuidedGuidanceListAdapter(GuidedGuidanceFragment.this.context, sortedGuidanceList);
            mRecyclerView.setAdapter(mAdapter);
        }
    }
    /***
     * Method for assigning json object to Guidance fragment; when set, it is shown instead of fetching today's guidance.
     * @param json JSONObject having already received Guidance details from backend.
     */
    public void setGuidanceJson(JSONObject json){
        this.jsonObj = json;
    }
}
