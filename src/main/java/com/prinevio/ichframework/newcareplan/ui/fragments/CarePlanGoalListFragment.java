/*
 * Fetches care plans from the web service, flattens the goals of every plan that has children into
 * one list, and shows them in a RecyclerView, or shows a prompt to add goals when none come back.
 * The first fetch starts as the view is created. Pull-to-refresh, updateCarePlanList and
 * deleteGoal each start another fetch, and the shared callback replaces the list on every
 * response. Status filters are read from CarePlanContainerFragment's static filter map and sent as
 * query text. The refresh layout and goal count are public statics, and onDestroy clears the
 * layout only while it still belongs to this instance's view.
 */
package com.prinevio.ichframework.newcareplan.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.adapter.CarePlanGoalListAdapter;
import com.prinevio.ichframework.newcareplan.callback.INoItemFoundListener;
import com.prinevio.ichframework.newcareplan.callback.IOnGoalDeleteListener;
import com.prinevio.ichframework.newcareplan.callback.IRecyclerViewScrollListener;
import com.prinevio.ichframework.newcareplan.helper.OnStartDragListener;
import com.prinevio.ichframework.newcareplan.utils.CarePlanFilter;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.newcareplan.utils.CustomLayoutManager;
import com.prinevio.ichframework.newcareplan.viewmodels.CarePlanViewModel;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.model.Goal;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarePlanGoalListFragment extends Fragment implements OnStartDragListener, INoItemFoundListener, IRecyclerViewScrollListener, IOnGoalDeleteListener, SwipeRefreshLayout.OnRefreshListener
{
    private RecyclerView mRecyclerView;
    private CarePlanGoalListAdapter mAdapter;
    /**
     * Rebuilt from scratch on each response and handed to the adapter; deleteGoal removes from it
     * by position.
     */
    private ArrayList<Goal> mCarePlanList;
    private CarePlanViewModel mViewModel;
    private TextView tvNoDataFound;
    private Context mContext;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Set by outside code before a reload; when true, the next rebind that reuses the existing
     * adapter scrolls to the last goal and resets the flag to false.
     */
    public boolean isNewGoalAdded;
    private Menu menu;
    /**
     * Static, so it keeps the last count across instances; it is left unchanged when a response
     * fails the success check or parsing throws before the count is taken.
     */
    public static int goalsCount;
    private CustomLayoutManager linearLayoutManager;
    /**
     * Static and public, so a later instance overwrites it in initView; the response callback
     * calls setRefreshing on it, so it must be assigned before any response arrives.
     */
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    private CarePlanFilter mSelectedMenuItem = CarePlanFilter.ALL;
    AlertDialog filterDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(CarePlanViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.careplan2_fragment_goal_list, container, false);
        // Initialize all the views and global variables
        initView(rootView);
        // The fetch starts before the view is returned, which works because initView has already
        // assigned the label, RecyclerView and refresh layout that the callback uses.
        getGoalListFromApi(true);
        return rootView;
    }

    void initView(@NonNull  View view) {
        mContext = getActivity();
        // TextView as no data found message label
        this.tvNoDataFound = view.findViewById(R.id.tv_no_data);
        this.mRecyclerView = view.findViewById(R.id.recyclerView_goal);
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext));
        mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(CarePlanUtils.getColor(mContext, R.color.app_color), CarePlanUtils.getColor(mContext, R.color.dark_gray));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Recyclerview animation
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // DefaultItemAnimator durations are in milliseconds, so each add, remove, move and change
        // animation runs for one second.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        itemAnimator.setMoveDuration(1000);
        itemAnimator.setChangeDuration(1000);
        this.mRecyclerView.setItemAnimator(itemAnimator);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The static layout is released with this list unless a newer list's view has taken its
        // place, so it keeps no destroyed view or its activity.
        if (mSwipeRefreshLayout != null && mRecyclerView != null && mSwipeRefreshLayout.getRootView() == mRecyclerView.getRootView()) {
            mSwipeRefreshLayout = null;
        }
    }

    /**
     * Function is called when drag is initiated on the view
     * @param viewHolder
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Function is called when the list doesn't contain any item
     */
    @Override
    public void showMessage() {
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideMessage() {
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Scroll toggling is not handled by this fragment
     * @param flag
     */
    @Override
    public void scrollVertically(boolean flag) {
    }

    /**
     * API call to get the data from web service
     * @param rawFile
     */
    private void getGoalListFromApi(final boolean rawFile) {
        // The service is destroyed before getInstance is asked for one with this fragment's
        // context, and the rawFile flag is passed through unchanged; the first load and
        // updateCarePlanList pass true, pull-to-refresh passes false.
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).getCarePlans(rawFile, carePlanCallback, getFilterParam(CarePlanContainerFragment.filteredHashMap));
    }

    /**
     * Builds the status query text from the filter map; keys other than status (compared ignoring
     * case) are skipped, and a null map gives an empty string. For example a status array of open
     * and closed gives status[]=open&status[]=closed, with an ampersand before every value after
     * the first.
     */
    private String getFilterParam(Map<String, JSONArray> map) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean firstIteration = false;
        if (map == null) {
            return "";
        }

        for (Map.Entry<String, JSONArray> entry : map.entrySet()) {
            String key = entry.getKey();
            JSONArray jsonArray = entry.getValue();
            if (key.equalsIgnoreCase("status")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (firstIteration) {
                        stringBuilder.append("&");
                    }
                    try {
                        stringBuilder.append("status[]=").append(jsonArray.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    firstIteration = true;
                }
            }
        }

        LogUtils.LOGD("FILTER_PARAM", stringBuilder.toString());
        return stringBuilder.toString();
    }

    // Web service call back for Care Plans
    private WebServiceV2.WebServiceCallback carePlanCallback = new WebServiceV2.WebServiceCallback()
    {
        @Override
        public void onResponseRecieved(JSONObject responseObject)
        {
            // Responses that arrive after the fragment has left its activity are dropped, since
            // getString and the views need an attached fragment.
            if (isAdded()) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A fresh empty list means an unsuccessful response still binds, and so shows the
                // no-data prompt.
                mCarePlanList = new ArrayList<>();
                try {
                    // Only a response whose success key equals 1 and that has a message object is
                    // parsed; Gson reads the message as a map from keys to lists of care plans.
                    if (responseObject != null && responseObject.optInt(Constants.SUCCESS_KEY) == 1 && responseObject.has(Constants.MESSAGE_KEY)) {
                        Gson gson = new Gson();
                        JSONObject jsonObject = responseObject.getJSONObject(Constants.MESSAGE_KEY);
                        Type type = new TypeToken<Map<String, ArrayList<CarePlan>>>() {
                        }.getType();
                        Map<String, ArrayList<CarePlan>> carePlanArrayList = gson.fromJson(jsonObject.toString(), type);

                        if (carePlanArrayList.size() > 0) {
                            for (Map.Entry<String, ArrayList<CarePlan>> entry : carePlanArrayList.entrySet()) {
                                ArrayList<CarePlan> carePlans = entry.getValue();
                                for (CarePlan carePlan : carePlans) {
                                    // Plans without children add nothing; goals from every key are
                                    // appended one key after another into a single flat list.
                                    if (carePlan.hasChild()) {

                                        mCarePlanList.addAll(carePlan.getGoals());
                                    }
                                }
                            }

                            if (mCarePlanList != null) {
                                goalsCount = mCarePlanList.size();
                            }
                        } else {
                            // An empty message map resets the count to zero, and the empty list
                            // then shows the no-data prompt.
                            goalsCount = 0;
                        }
                    }

                    // This call is inside the try, so if parsing throws, the screen is not rebound
                    // and only a log entry is written.
                    bindRecyclerView(mCarePlanList);

                } catch (Exception e){
                    LogUtils.LOGE("CarePlan", e.getMessage());
                    e.printStackTrace();
                }

            }

        }
    };

    /**
     * For showing the data from the list using adapter
     * and bind to the recycler view
     * @param carePlans
     */
    private void bindRecyclerView(ArrayList<Goal> carePlans)
    {
        // At least one goal shows the list; a null or empty list shows the prompt instead.
        if (null != carePlans && carePlans.size() >= 1)
        {
            // The adapter and layout manager are created only on the first non-empty response;
            // later responses hand the new list to the same adapter and redraw every row.
            if (mAdapter == null) {
                mAdapter = new CarePlanGoalListAdapter(mContext, carePlans, this);
                linearLayoutManager = new CustomLayoutManager(mContext);
                this.mRecyclerView.setLayoutManager(linearLayoutManager);
                this.mRecyclerView.setAdapter(mAdapter);
                this.mRecyclerView.setNestedScrollingEnabled(false);
            } else {
                mAdapter.updateGoalList(carePlans);
                mAdapter.notifyDataSetChanged();
                // Scroll to the recently added event to the bottom
                if (isNewGoalAdded) {
                    isNewGoalAdded = false;
                    // For example, with five goals this scrolls to position 4.
                    mRecyclerView.scrollToPosition(carePlans.size() - 1);
                }
            }
            tvNoDataFound.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        else  // SHOW "No Data Found" (Label) IF NO CARE PLAN ITEM FOR THIS PATIENT.
        {
            tvNoDataFound.setText(getString(R.string.add_tasks_goals_to_create_your_care_plan));
            tvNoDataFound.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    public void updateCarePlanList()
    {
        getGoalListFromApi(true);
    }

    /**
     * Removes the goal at the given position and reloads the list
     * @param position
     */
    @Override
    public void deleteGoal(int position) {
        // The local removal is followed by a full reload, so what stays on screen is whatever the
        // server returns next, not this trimmed list.
        mCarePlanList.remove(position);
        updateCarePlanList();
    }

    /**
     * Refresh the view when the user pulls down
     */
    @Override
    public void onRefresh() {
        getGoalListFromApi(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {

        // Only result code 200 shows the toast; the result is passed to the superclass in every
        // case.
        if (resultCode == 200)
        {
            Toast.makeText(mContext, "Updated", Toast.LENGTH_LONG).show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
