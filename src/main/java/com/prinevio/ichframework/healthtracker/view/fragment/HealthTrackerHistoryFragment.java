/*
 * Fetches the user's health-tracker history and lists it with CustomHistoryListAdapter. The
 * request uses the session token and user id from UserPreference. Tapping an entry opens its
 * guidance: on tablets as a HealthTrackerGuidanceFragment inside a CustomizeDialogFragment, and on
 * phones as HealthTrackerGuidanceActivity. Both routes pass the "historyId" and "historyDate" keys
 * that the guidance screen checks to switch into history mode.
 */
package com.prinevio.ichframework.healthtracker.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeDialogFragment;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.model.History;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerGuidanceActivity;
import com.prinevio.ichframework.healthtracker.view.HtParser;
import com.prinevio.ichframework.healthtracker.view.adapter.CustomHistoryListAdapter;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class HealthTrackerHistoryFragment extends HealthTrackerBaseFragment implements View.OnClickListener {


    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Static and set in onAttach, which runs before onCreateView, so initUI and the request
     * already have a context.
     */
    private static Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_history_view, container, false);
        initUI(view);

        // Runs after initUI but before getHistoryData, because getHistoryData shows the progress
        // bar at once.
        setProgressBarLayout(view);
        getHistoryData();
        return view;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    private void initUI(View v) {

        setDialogDismiss(v, getActivity(), getResources().getString(R.string.history));

        mRecyclerView = v.findViewById(R.id.history_recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        v.findViewById(R.id.back_btn).setOnClickListener(this);

    }

    private void getHistoryData() {
        showProgressBar();
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice.getInstance(context).getHistoryData(false, callback, UserPreference.getUserData(context).getSessionToken(),
                UserPreference.getUserData(context).getId());
    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(final JSONObject responseObj) {
            hideProgressBar();
            // A null response only hides the progress bar. Otherwise the parsed list, which may be
            // empty with no message shown, replaces any earlier adapter.
            if (responseObj != null) {

                ArrayList<History> historyList = HtParser.getHistoryParseList(responseObj, context);
                mAdapter = new CustomHistoryListAdapter(context, historyList, onItemClickListener);
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    };

    private CustomHistoryListAdapter.OnItemClickListener onItemClickListener = new CustomHistoryListAdapter.OnItemClickListener() {

        @Override
        public void onItemClicked(History history) {
            // Reads the tablet flag from resources here, while onClick below uses the base class's
            // isTablet.
            if(context.getResources().getBoolean(R.bool.IS_TABLET)) {
                FragmentManager fm = getFragmentManager();
                HealthTrackerGuidanceFragment fragment = new HealthTrackerGuidanceFragment();
                Bundle args = new Bundle();
                // These keys match what HealthTrackerGuidanceFragment checks; the mere presence of
                // "historyId" puts it into history mode.
                args.putString("historyId", history.getId());
                args.putString("historyDate", history.getHistoryYYMMDDDate());
                fragment.setArguments(args);
                fragment.setStyle(STYLE_NO_TITLE, R.style.HtDialogCustomStyle);
                CustomizeDialogFragment cdf = new CustomizeDialogFragment(fragment);
                cdf.setTitle(HealthTrackerHistoryFragment.this.getResources().getString(R.string.guidance)).setCloseIcon(true).show(fm, "Dialog");
            } else {
                Intent intent = new Intent();
                // Appending "" turns each value into a String extra, so a null value arrives as
                // the text "null".
                intent.putExtra("historyId", history.getId() + "");
                intent.putExtra("historyDate", history.getHistoryYYMMDDDate() + "");
                intent.setClass(context, HealthTrackerGuidanceActivity.class);
                context.startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // As on the guidance screen, back finishes the activity only on phones.
        if (v.getId() == R.id.back_btn && !isTablet()) {
            getActivity().finish();
        }
    }

}
