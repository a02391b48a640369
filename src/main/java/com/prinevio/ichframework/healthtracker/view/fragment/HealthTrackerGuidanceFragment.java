/*
 * Shows the guidance list for one date in a RecyclerView. When started with a "historyId"
 * argument, it uses that history entry and its date; otherwise it uses the date currently selected
 * in HealthTrackerMainFragment. onCreateView reads the arguments and then initUI sets up the
 * views, so the progress bar and the list exist before the web request starts. The response
 * callback hides the progress bar, parses the JSON into Guidance items and either fills a fresh
 * adapter or shows a no-data message.
 */
package com.prinevio.ichframework.healthtracker.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.healthtracker.view.HtParser;
import com.prinevio.ichframework.healthtracker.view.adapter.CustomGuidanceListAdapter;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class HealthTrackerGuidanceFragment extends HealthTrackerBaseFragment implements View.OnClickListener {


    private RecyclerView mRecyclerView;
    private CustomGuidanceListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private Context context;

    /**
     * Set only when the arguments contain "historyId". In that case the date comes from
     * "historyDate", and both default to "" when their values are missing.
     */
    private boolean isFromHistory = false;
    private String historyId = "";
    private String historyDate;
    TextView noDataAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_guidance_view, container, false);
        context = getActivity();

        if(getArguments() != null && getArguments().containsKey("historyId")) {
            isFromHistory = true;
            historyDate = getArguments().getString("historyDate", "");
            historyId = getArguments().getString("historyId", "");
        }

        initUI(view);
        return view;
    }

    private void initUI(View v) {

        // Passes the history flag so the base fragment can set up its dismiss behaviour
        // differently when opened from history.
        setDialogDismiss(v, getActivity(), getResources().getString(R.string.guidance), isFromHistory);

        noDataAvailable = (TextView) v.findViewById(R.id.noDataTextView);

        mRecyclerView = v.findViewById(R.id.guidance_recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // Must run before getGuidanceData, because that method calls showProgressBar straight
        // away.
        setProgressBarLayout(v);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        v.findViewById(R.id.back_btn).setOnClickListener(this);

        if(isFromHistory) {
            getGuidanceData(historyDate);
        } else {
            getGuidanceData(HealthTrackerMainFragment.currentSelectedDate);
        }
    }

    private void getGuidanceData(String selectedDateStr) {
        showProgressBar();
        // Calls destroy and then getInstance, so the request goes through the instance returned
        // after the reset. Outside history mode, historyId is still "" when it is sent.
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice.getInstance(context).getGuidanceData(context, false, callback, UserPreference.getUserData(context).getSessionToken(),
                historyId, selectedDateStr);
    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(final JSONObject responseObj) {
            hideProgressBar();
            // A null response only hides the progress bar and leaves the views as they were.
            if (responseObj != null) {

                ArrayList<Guidance> guidanceList = HtParser.getGuidanceParseList(responseObj);

                // An empty result hides the list and shows the no-data text. An adapter is still
                // set in both cases.
                if(guidanceList.size() == 0) {
                    noDataAvailable.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    noDataAvailable.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                mAdapter = new CustomGuidanceListAdapter(context, guidanceList);
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Closes the host activity only on phones; on tablets the back button does nothing here.
        if (v.getId() == R.id.back_btn && !isTablet()) {
            getActivity().finish();
        }
    }
}
