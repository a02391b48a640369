/*
 * Fetches care-plan goals from a web service, parses the JSON message array into goal models with
 * Gson, and shows them in a RecyclerView filtered by status (all, open or completed), or shows an
 * empty-state message instead. onCreateView picks the starting filter and calls
 * getGoalListFromApi, and carePlanCallback then stores the full list in mCarePlanList, sets
 * goalsCount, filters with getFilteredGoals and shows the result with bindRecyclerView. Filter
 * changes from the options menu or the popup go through setFilter, which filters the cached list
 * again without a network call. Swipe refresh, goal deletion and updateCarePlanList all fetch the
 * list again.
 */
package com.prinevio.ichframework.careplan2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.careplan2.adapter.CarePlanGoalListAdapter;
import com.prinevio.ichframework.careplan2.callback.INoItemFoundListener;
import com.prinevio.ichframework.careplan2.callback.IOnGoalDeleteListener;
import com.prinevio.ichframework.careplan2.callback.IRecyclerViewScrollListener;
import com.prinevio.ichframework.careplan2.helper.OnStartDragListener;
import com.prinevio.ichframework.careplan2.helper.SimpleItemTouchHelperCallback;
import com.prinevio.ichframework.careplan2.model.CarePlanGoalModel;
import com.prinevio.ichframework.careplan2.ui.popup.CarePlanFilterPopup;
import com.prinevio.ichframework.careplan2.utils.CarePlanFilter;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.newcareplan.utils.CustomLayoutManager;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.planofcare.viewmodel.PlanOfCareViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its adapter's listener for drag starts, empty-list messages, scrolling and goal
 * deletion, and as the swipe layout's refresh listener.
 */
public class CarePlanGoalListFragment extends Fragment implements
        OnStartDragListener,
        INoItemFoundListener,
        IRecyclerViewScrollListener,
        IOnGoalDeleteListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created on the first non-empty bind and reused by later binds through updateGoalList, so the
     * layout manager and the ItemTouchHelper are set up only once.
     */
    private CarePlanGoalListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView tvNoDataFound;
    /**
     * Static, so the drag callback reaches it; it points at the most recently inflated view's
     * layout and is released when that list is destroyed.
     */
    public static SwipeRefreshLayout mSwipeRefreshLayout;

    private ItemTouchHelper mItemTouchHelper;
    /**
     * The full, unfiltered list from the last successful response, which every filter reads from;
     * it stays null until such a response arrives.
     */
    private ArrayList<CarePlanGoalModel> mCarePlanList;

    private Menu menu;
    /**
     * The active filter; its name() is passed both to getFilteredGoals and to the adapter, and
     * onCreateView overwrites this initial value.
     */
    private CarePlanFilter mSelectedMenuItem = CarePlanFilter.ALL;
    private PlanOfCareViewModel mViewModel;
    AlertDialog filterDialog = null;
    /**
     * Counts all goals in the last response before any filtering.
     */
    public static int goalsCount;
    private CustomLayoutManager linearLayoutManager;
    private Context mContext;

    /**
     * Read only when the adapter already exists: a rebind then scrolls to the last row and clears
     * the flag, so each set causes at most one scroll.
     */
    public boolean isNewGoalAdded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 // Scoped to this fragment and obtained before the view exists, because getGoalListFromApi
 // observes it.
 mViewModel = ViewModelProviders.of(this).get(PlanOfCareViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.careplan2_fragment_goal_list, container, false);
        // Must run first: it sets mContext, which the doctor-app check and the fetch both read.
        initView(view);
        // The doctor app starts on all goals and any other app on open goals only; the filter is
        // set before the fetch so the first bind uses it.
        if (AppSharedPref.isDoctorApp(mContext)) {
            mSelectedMenuItem = CarePlanFilter.ALL;
        } else mSelectedMenuItem = CarePlanFilter.OPEN;
        getGoalListFromApi(true);
        return view;
    }

    private void initView(View view) {
        // Every later call that needs a context reads this activity reference.
        mContext = getActivity();
        tvNoDataFound = (TextView) view.findViewById(R.id.tv_no_data);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_goal);
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(CarePlanUtils.getColor(mContext, R.color.app_color), CarePlanUtils.getColor(mContext, R.color.dark_gray));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Add, remove, move and change animations each run for 1000 ms.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        itemAnimator.setMoveDuration(1000);
        itemAnimator.setChangeDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released with this list unless a newer list's view has taken its place, so the static
        // keeps no destroyed view or its activity.
        if (mSwipeRefreshLayout != null && mRecyclerView != null && mSwipeRefreshLayout.getRootView() == mRecyclerView.getRootView()) {
            mSwipeRefreshLayout = null;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Keeps the menu so onOptionsItemSelected can uncheck the two filter items that were not
        // chosen.
        this.menu = menu;
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper exists only after the first bind with at least one goal.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void showMessage() {
        (mRecyclerView).setVisibility(View.GONE);
    }

    @Override
    public void hideMessage() {
        (mRecyclerView).setVisibility(View.VISIBLE);
    }

    private void getGoalListFromApi(boolean showProgress) {
        // The service instance is destroyed and then obtained again before the request; the result
        // arrives in carePlanCallback.
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).getCarePlans(showProgress, carePlanCallback);
        Utils.isOnline(mContext);

        if (mViewModel == null) {
            Toast.makeText(mContext, "View model null", Toast.LENGTH_SHORT).show();
        }

        // Bound to the fragment's lifecycle, this observer only shows a toast and logs the message
        // count on success; any exception while reading the body is ignored, so it never changes
        // the displayed list.
        mViewModel.getPlanOfCare().observe( this, new Observer<ApiResponse<CarePlanListApiResponse>>() {
            @Override public void onChanged(final ApiResponse<CarePlanListApiResponse> response) {
                Toast.makeText(mContext, "Response received", Toast.LENGTH_SHORT).show();
                CarePlanListApiResponse homeItemDataAPIResponse = null;
                try {
                    homeItemDataAPIResponse = response.body;
                    if (response.isSuccessful()) {
                        LogUtils.LOGE("CarePlan", "size of response " + homeItemDataAPIResponse.getMsg().size());
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    private void bindRecyclerView(ArrayList<CarePlanGoalModel> carePlanGoalModels) {
        // No goals to display: show an empty-state message matching the current filter
        if (carePlanGoalModels == null || carePlanGoalModels.size() < 1) {
            // The default branch covers COMPLETED and any other filter value.
            switch (mSelectedMenuItem) {
                case ALL:
                    tvNoDataFound.setText(getString(R.string.add_tasks_goals_to_create_your_care_plan));
                    break;
                case OPEN:
                    tvNoDataFound.setText(getString(R.string.no_open_goal_exist));
                    break;
                default:
                    tvNoDataFound.setText(getString(R.string.no_completed_goal_exist));
                    break;
            }
            tvNoDataFound.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            if (mAdapter == null) {
                // Passes this fragment as the adapter's listener for drag, delete and empty-list
                // callbacks.
                mAdapter = new CarePlanGoalListAdapter(mContext, carePlanGoalModels, this);
                mAdapter.setFilterName(mSelectedMenuItem.name());
                linearLayoutManager = new CustomLayoutManager(mContext);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                mRecyclerView.setAdapter(mAdapter);
                // Nested scrolling is disabled, so the list does not pass its scrolling to a
                // scrolling parent.
                mRecyclerView.setNestedScrollingEnabled(false);
                // The callback wraps the adapter to handle drag and swipe gestures; onStartDrag
                // forwards drags to the helper built here.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mRecyclerView);
            } else {
                mAdapter.setFilterName(mSelectedMenuItem.name());
                mAdapter.updateGoalList(carePlanGoalModels);
                if (isNewGoalAdded) {
                    isNewGoalAdded = false;
                    // With 5 goals in the filtered list this gives position 4, the last row, where
                    // a newly added goal is expected to appear.
                    int newItemPosition = carePlanGoalModels.size() - 1;
                    mRecyclerView.scrollToPosition(newItemPosition);
                }
            }
            // Both the first and later binds end by swapping the empty message for the list.
            tvNoDataFound.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public way to fetch the list again with a progress indicator.
     */
    public void updateCarePlanList() {
        getGoalListFromApi(true);
    }

    private WebServiceV2.WebServiceCallback carePlanCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The response can arrive after the fragment has been detached; the check stops
            // getString and view updates from running without a host.
            if (isAdded()) {
                // The spinner is stopped before the null check, so a failed request still ends a
                // pull-to-refresh.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response == null) {
                    return;
                }
                try {

                    // optInt gives 0 when the key is missing, so a response without it counts as a
                    // failure and leaves the current list as it was.
                    if (response.optInt(Constants.SUCCESS_KEY) == 1) {
                        if (response.has(Constants.MESSAGE_KEY)) {
                            Gson gson = new Gson();
                            JSONArray carePlanArray = response.getJSONArray(Constants.MESSAGE_KEY);
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<CarePlanGoalModel> so Gson can read it at runtime.
                            Type listType = new TypeToken<List<CarePlanGoalModel>>() {
                            }.getType();
                            // An empty array clears mCarePlanList, so getFilteredGoals finds no
                            // goals and goalsCount reads 0.
                            if (carePlanArray.length() > 0) {
                                // For a List type Gson builds an ArrayList, and the assignment to
                                // this ArrayList field relies on that.
                                mCarePlanList = gson.fromJson(carePlanArray.toString(), listType);
                                if (mCarePlanList == null) {
                                    return;
                                }
                                // Counted before filtering: 6 goals with 2 open under the OPEN
                                // filter give goalsCount 6 but only 2 rows.
                                goalsCount = mCarePlanList.size();
                                ArrayList<CarePlanGoalModel> filtereLlist = getFilteredGoals(mSelectedMenuItem.name());
                                bindRecyclerView(filtereLlist);
                            } else {
                                mCarePlanList = new ArrayList<>();
                                goalsCount = 0;
                                ArrayList<CarePlanGoalModel> filtereLlist = getFilteredGoals(mSelectedMenuItem.name());
                                bindRecyclerView(filtereLlist);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure is only logged; the cached list and the view keep their
                    // previous contents.
                    LogUtils.LOGE("CarePlan", e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void scrollVertically(boolean scrollDown) {
    }

    //handle goal deletion from the adapter
    @Override
    public void deleteGoal(int position) {
        // Removes the entry at this index from the cached full list, then fetches again so the
        // server's list replaces the cache.
        mCarePlanList.remove(position);
        updateCarePlanList();
    }

    //OnRefresh of Swipe Refresh layout
    @Override
    public void onRefresh() {
        // Fetches without the progress indicator; the swipe spinner is stopped in
        // carePlanCallback.
        getGoalListFromApi(false);

    }

    public void showFilterMenu(View view) {
        // Without cached goals no popup opens, since every filter would show an empty list.
        if (mCarePlanList == null || mCarePlanList.size() == 0) {
            return;
        }

        // Each popup choice goes through setFilter; the options-menu check marks are not changed.
        CarePlanFilterPopup filterPopup = new CarePlanFilterPopup(mContext,
                new CarePlanFilterPopup.OnClickListener() {
                    @Override
                    public void statusOpenClickListener() {
                        setFilter(CarePlanFilter.OPEN);
                    }

                    @Override
                    public void statusAllClickListener() {
                        setFilter(CarePlanFilter.ALL);
                    }

                    @Override
                    public void statusCompltedClickListner() {
                        setFilter(CarePlanFilter.COMPLETED);
                    }
                }, view);
        filterPopup.show();
    }

    private void showSelectedMenu(MenuItem item) {
        item.setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each of the three filter items checks itself, applies its filter and unchecks the other
        // two; any other item goes to the superclass.
        int i = item.getItemId();
        if (i == R.id.action_open) {
            mSelectedMenuItem = CarePlanFilter.OPEN;
            item.setChecked(true);
            setFilter(CarePlanFilter.OPEN);
            unSelectedMenu(menu.findItem(R.id.action_all), menu.findItem(R.id.action_completed));
            return true;

        } else if (i == R.id.action_completed) {
            mSelectedMenuItem = CarePlanFilter.COMPLETED;
            item.setChecked(true);
            setFilter(CarePlanFilter.COMPLETED);
            unSelectedMenu(menu.findItem(R.id.action_open), menu.findItem(R.id.action_all));
            return true;

        } else if (i == R.id.action_all) {
            item.setChecked(true);
            mSelectedMenuItem = CarePlanFilter.ALL;
            setFilter(CarePlanFilter.ALL);
            unSelectedMenu(menu.findItem(R.id.action_open), menu.findItem(R.id.action_completed));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setFilter(CarePlanFilter filter) {
        // Set before binding so the empty-state text and the adapter's filter name match the
        // filter just chosen.
        mSelectedMenuItem = filter;
        ArrayList<CarePlanGoalModel> filtereLlist = getFilteredGoals(filter.name());
        bindRecyclerView(filtereLlist);
    }

    /**
     * Returns null when no goals are cached, which bindRecyclerView shows as empty. "ALL" from
     * CarePlanFilter.ALL.name() matches "all" case-insensitively and keeps every goal, while a
     * name such as "OPEN" keeps only goals where hasFilterDataAvailableInTasks returns true. Every
     * kept goal is collapsed, and because the model objects are shared with mCarePlanList, that
     * collapsed state stays on the cached goals.
     */
    private ArrayList<CarePlanGoalModel> getFilteredGoals(String filterName) {
        ArrayList<CarePlanGoalModel> filtereLlist = null;
        if (mCarePlanList != null && mCarePlanList.size() > 0) {
            if (!filterName.equalsIgnoreCase("all")) {
                filtereLlist = new ArrayList<>();
                for (CarePlanGoalModel carePlanGoalModel : mCarePlanList) {
                    boolean isDataAvailable = carePlanGoalModel.hasFilterDataAvailableInTasks(filterName);
                    if (isDataAvailable) {
                        carePlanGoalModel.setExpended(false);
                        filtereLlist.add(carePlanGoalModel);
                    }
                }
            } else {
                filtereLlist = new ArrayList<>();
                for (CarePlanGoalModel carePlanGoalModel : mCarePlanList) {
                    carePlanGoalModel.setExpended(false);
                    filtereLlist.add(carePlanGoalModel);
                }
            }
        }

        return filtereLlist;
    }

    /**
     * Unchecks both items, leaving only the chosen filter checked.
     */
    private void unSelectedMenu(MenuItem item, MenuItem e) {
        item.setChecked(false);
        e.setChecked(false);
    }
}
