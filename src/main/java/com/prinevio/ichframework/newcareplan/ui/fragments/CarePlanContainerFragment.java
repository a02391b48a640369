/*
 * Hosts the care plan goal list as a child fragment and adds a button that opens the add-goal
 * dialog and a button that opens a filter popup. Filter state lives in the static filteredHashMap.
 * It is reset to open status only each time the view is created and is replaced when the popup
 * submits. A submit updates the badge and background and then refreshes the list. Refreshes go
 * through updateCarePlan, which calls the child's updateCarePlanList. A local broadcast,
 * registered in onActivityCreated and unregistered in onDestroy, also triggers updateCarePlan.
 */
package com.prinevio.ichframework.newcareplan.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.newcareplan.callback.IUpdateCarePlanListener;
import com.prinevio.ichframework.newcareplan.ui.dialogfragments.CarePlanAddGoalDialogFragment;
import com.prinevio.ichframework.planofcare.listener.IFilterSubmitListener;
import com.prinevio.ichframework.planofcare.model.PocFilterModel;
import com.prinevio.ichframework.planofcare.model.Priority;
import com.prinevio.ichframework.planofcare.view.PocFilterPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;

public class CarePlanContainerFragment extends BaseCarePlanFragment implements View.OnClickListener, IUpdateCarePlanListener {
    private CarePlanAddGoalDialogFragment addGoalFragment = null;
    private CarePlanGoalListFragment carePlanGoalListFragment = null;
    private TextView tvButtonAddGoal;
    private Context mContext;
    private LocalBroadcastManager localBroadcastManager = null;
    private LocalBroadcastReceiverOne receiverOne = null;
    private PocFilterPopup pocFilterPopup = null;
    /**
     * Built once by setFilter for the first popup, then replaced by whatever model the popup
     * submits.
     */
    private PocFilterModel pocFilterModel = null;
    private LinearLayout filterLayout;
    private TextView filterBadge;
    /**
     * Static, so any code that reads it sees the same map. Its keys are status, priority,
     * createdBy and assignedTo, each mapped to a JSON array of selected values.
     */
    public static HashMap<String, JSONArray> filteredHashMap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "carePlan");
    }

    @Override
    public void onInfoClick(ImageView view) {
        showModuleInfoPopup(getActivity(), view, "carePlan");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.careplan2_fragment_container, container, false);
        mContext = getActivity();
        // Headers are set only outside the doctor app: phones get a colored header, and tablets
        // get an icon header with this fragment as listener.
        if (!AppSharedPref.isDoctorApp(Objects.requireNonNull(mContext))) {
            if (!Utils.isTablet(mContext)) {
                setHeader(R.drawable.icon_header_careplan, getCarePlanTitle(ctx), getColor(R.color.color_care_plan_theme));
            } else {
                initHeader(R.drawable.draw_icon_careplan, getCarePlanTitle(ctx), this, R.color.black);
            }
        }
        // Resets the shared filter to open status before initViews creates the goal list child, so
        // each new view starts from the default filter and not from one left by an earlier
        // instance.
        setDefaultFilter(false);
        initViews(view);
        // Starts with the selected background that the submit listener uses when filters are
        // active, matching the default open-status filter.
        filterLayout.setBackgroundResource(R.drawable.background_rectangle_gray_border_selected_bg);
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_CARE_PLAN);
        return view;
    }

    private int getColor(int color) {
        return ContextCompat.getColor(mContext, color);
    }

    /**
     * The goal list is added first, so carePlanGoalListFragment is set before any updateCarePlan
     * call from a broadcast or a filter submit.
     */
    private void initViews(View view) {
        showGoalListFragment();
        tvButtonAddGoal = view.findViewById(R.id.tvAddGoalButton);
        tvButtonAddGoal.setOnClickListener(addGoalBtnClickListener);
        filterBadge = view.findViewById(R.id.filterBadge);
        filterLayout = view.findViewById(R.id.filterLayout);
        filterLayout.setOnClickListener(filterBtnClickListener);
    }

    private View.OnClickListener filterBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is built once with the initial model and reused on later clicks, so its
            // selections persist between openings. The section hiding and the submit listener are
            // applied again on every show.
            if (pocFilterPopup == null) {
                pocFilterPopup = new PocFilterPopup(mContext, setFilter(false), true);
            }
            pocFilterPopup.showFilter(filterLayout);
            pocFilterPopup.setCreatedByVisibility(View.GONE);
            pocFilterPopup.setAssignedToVisibility(View.GONE);
            pocFilterPopup.setPriorityVisibility(View.GONE);
            pocFilterPopup.setRelatedPatientVisibility(View.GONE);
            pocFilterPopup.setFilterButtonSubmitListener(filterSubmitListener);
        }
    };

    private View.OnClickListener addGoalBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAddGoalFragment();
        }
    };




    @Override
    public void onClick(View v) {

    }


    /**
     * Listens for the care plan update action on the local broadcast manager, and each broadcast
     * refreshes the goal list. This registration pairs with the unregister in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selbevan.careplan.update.action");

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        receiverOne = new LocalBroadcastReceiverOne();
        localBroadcastManager.registerReceiver(receiverOne, filter);
    }

    /**
     * Replaces whatever is in fragment_taskList in the child fragment manager and adds the
     * transaction to the back stack with no name.
     */
    private void showGoalListFragment() {
        carePlanGoalListFragment = new CarePlanGoalListFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_taskList, carePlanGoalListFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void updateCarePlan() {
        carePlanGoalListFragment.updateCarePlanList();
    }

    /**
     * Sets the child's isNewGoalAdded flag before the refresh, so the flag is already in place
     * when updateCarePlanList runs.
     */
    public void updateCarePlan(boolean isNewGoalAdded) {
        carePlanGoalListFragment.isNewGoalAdded = isNewGoalAdded;
        carePlanGoalListFragment.updateCarePlanList();
    }


    /**
     * Uses the activity's fragment manager, not the child one, so mContext must be an
     * AppCompatActivity. The dialog is tagged with the fb_add_goal string.
     */
    private void showAddGoalFragment() {
        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        addGoalFragment = new CarePlanAddGoalDialogFragment();
        addGoalFragment.setCancelable(true);
        addGoalFragment.show(fragmentManager, mContext.getString(R.string.fb_add_goal));
    }

    class LocalBroadcastReceiverOne extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCarePlan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment that is destroyed before onActivityCreated registered
        // the receiver.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiverOne);
        }
    }

    /**
     * Builds the status model only when none exists; later calls return the existing model
     * unchanged and ignore isCompletedList. The first entry is open, selected unless
     * isCompletedList is true, and the second is completed, left unselected.
     */
    private PocFilterModel setFilter(boolean isCompletedList) {
        if (pocFilterModel == null) {
            pocFilterModel = new PocFilterModel();
            //set status filter
            ArrayList<Priority> priorityList = new ArrayList<>();
            Priority lowPriority = new Priority();
            lowPriority.setText(getString(R.string.open));
            lowPriority.setSelected(isCompletedList ? false : true);
            Priority highPriority = new Priority();
            highPriority.setText(getString(R.string.completed));
            priorityList.add(lowPriority);
            priorityList.add(highPriority);
            pocFilterModel.setStatus(priorityList);

        }
        return pocFilterModel;
    }

    /**
     * With false, status becomes ["open"]; with true, it is an empty array. The other three keys
     * always get empty arrays. The map is a new object, so earlier references still point to the
     * old map.
     */
    private void setDefaultFilter(boolean isCompletedList) {
        filteredHashMap = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        if (!isCompletedList) {
            jsonArray.put("open");
        }
        filteredHashMap.put("status", jsonArray);
        filteredHashMap.put("priority", new JSONArray());
        filteredHashMap.put("createdBy", new JSONArray());
        filteredHashMap.put("assignedTo", new JSONArray());
    }

    private final IFilterSubmitListener filterSubmitListener = new IFilterSubmitListener() {

        @Override
        public void filterButtonSubmitOnClick(PocFilterModel pocFilterModel,
                                              HashMap<String, JSONArray> filteredHashMap) {
            // Both the shared map and the model are replaced with the popup's values before the
            // badge and the list are updated.
            CarePlanContainerFragment.filteredHashMap = filteredHashMap;
            CarePlanContainerFragment.this.pocFilterModel = pocFilterModel;
            if (pocFilterModel != null) {
                // For example, two active filters give badge text 2, a visible badge and the
                // selected background. Zero hides and clears the badge and switches to the white
                // background.
                if (pocFilterModel.getNoOfFilter() > 0) {
                    filterBadge.setText(pocFilterModel.getNoOfFilter() + "");
                    filterBadge.setVisibility(View.VISIBLE);
                } else {
                    filterBadge.setVisibility(View.GONE);
                    filterBadge.setText("");
                }

                int i = pocFilterModel.getNoOfFilter();
                if (i > 0) {
                    filterLayout.setBackgroundResource(R.drawable.background_rectangle_gray_border_selected_bg);
                    setFilterCount(i);

                } else {
                    filterLayout.setBackgroundResource(R.drawable.background_rectangle_gray_border_white_bg);
                    setFilterCount(0);
                }
            }
            // Runs even when the submitted model is null, so the list refreshes with whatever map
            // was passed.
            updateCarePlan();
        }
    };

    /**
     * A count of zero or less hides the badge and clears its text.
     */
    private void setFilterCount(int count) {
        if (count > 0) {
            filterBadge.setText(String.valueOf(count));
            filterBadge.setVisibility(View.VISIBLE);
        } else {
            filterBadge.setVisibility(View.GONE);
            filterBadge.setText("");
        }
    }
}
