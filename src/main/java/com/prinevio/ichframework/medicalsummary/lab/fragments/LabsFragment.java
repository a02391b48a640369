/*
 * Loads a patient's lab results and shows them in a filterable list with attached graph data.
 * onActivityCreated starts getLabsGraph for a six-month window; its callback parses graphList and
 * then calls getLabsInfo, whose callback parses lstAllLabData and builds a new MsLabAdapter from
 * both lists. The adapter receives whatever graphList holds when the labs response arrives. The
 * filter button and the row callbacks route back into this fragment: filter choices go through
 * filterLocal, add-value saves trigger a full reload, and results from the alert screens either
 * patch one row in place or reload everything.
 */
package com.prinevio.ichframework.medicalsummary.lab.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.inbox.views.EmptyRecyclerView;
import com.prinevio.ichframework.medicalsummary.activities.LabAlertsThresholdsActivity;
import com.prinevio.ichframework.medicalsummary.fragment.LabsAddValueFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.lab.adapters.MsLabAdapter;
import com.prinevio.ichframework.medicalsummary.lab.alert.VitalAlertActivity;
import com.prinevio.ichframework.medicalsummary.lab.alert.VitalAlertEditRefRangeActivity;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.planofcare.adapters.VerticalSpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class LabsFragment extends MedicalSummaryBaseFragment {


    private Context ctx = null;
    private View fab;
    MsLabAdapter adapter;
    /**
     * Set from the labs response; onActivityResult edits its entries in place by itemIndex.
     */
    private List<LabsModel> lstAllLabData = null;
    /**
     * Filled by the graph response and passed to each new adapter alongside the lab list.
     */
    private List<GraphCollections> graphList = null;
    private View mainContainer;
    private EmptyRecyclerView labRecycleView;
    /**
     * Defaults to AllLabs and is kept across reloads, so a rebuilt adapter gets the same filter
     * the user last chose.
     */
    AlertFilter filterSelected = AlertFilter.AllLabs;

    private View emptyView;


    /**
     * Reloads from the graph request, which chains into the labs request, so both lists are
     * refreshed after a value is added.
     */
    onRefresh onRefresh = () -> {
        getLabsGraph();
    };

    /**
     * Passed to the filter dialog; each callback maps to one AlertFilter value and applies it
     * through filterLocal.
     */
    onFilterChange onLabFilter = new onFilterChange() {
        @Override
        public void onFilterAllLabs() {
            filterLocal(LabsFragment.AlertFilter.AllLabs);

        }

        @Override
        public void onFilterAlertableLabs() {
            filterLocal(LabsFragment.AlertFilter.AlertableLabs);

        }
    };
    /**
     * Adapter position of the row whose reference-range or alert screen was last opened; request
     * 111 uses it to find the entry to update.
     */
    private int itemIndex;

    /**
     * Callback for web service labsCall
     */
    private final WebServiceV2.WebServiceCallback labsCallback = response -> {
        // The card and filter button are shown before the isAdded check, so they become visible
        // even on a failed or empty response.
        mainContainer.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        if (!this.isAdded()) { // if fragment is not added or detached then return.
            return; // fragment not added
        }

        hideProgressBar(); // hide progress bar
        // Only a response whose success key equals 1 and that carries a message array builds the
        // list; anything else, including a null response, shows the empty view.
        if (null != response && response.optInt(Constants.SUCCESS_KEY) == 1) {
            JSONArray array = response.optJSONArray(Constants.MESSAGE_KEY);
            if (null == array) {
                showEmptyViewLocal();
            } else {
                parseLabsDataNew(response.optJSONArray(Constants.MESSAGE_KEY)); // parse data
            }
        } else {
            showEmptyViewLocal();
        }
    };


    /**
     * Callback for web service labsGraphCallback
     */
    private final WebServiceV2.WebServiceCallback labsGraphCallback = response -> {
        // Requests the labs list whether or not the graph call succeeded, so a graph failure
        // leaves graphList as it was but still loads the labs.
        getLabsInfo();
        if (null != response && response.optInt(Constants.SUCCESS_KEY) == 1) {
            parseLabsGraph(response.optJSONArray(Constants.MESSAGE_KEY)); // parse data
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ms_labs_view_new, container, false);
        getUiContrls(rootView);
        return rootView;
    }

    /**
     * Binds the views and wires the filter button; the card container stays hidden until the labs
     * callback makes it visible.
     */
    private void getUiContrls(View rootView) {
        ctx = getActivity();
        setCardViewBackground(ctx, rootView);
        Bundle args = getArguments();
        setHeaderText(rootView, args);


        fab = rootView.findViewById(R.id.fab_lab_filter);

        mainContainer = rootView.findViewById(R.id.card_view);
        mainContainer.setVisibility(View.GONE);
        labRecycleView = rootView.findViewById(R.id.labRecycleView);
        emptyView = rootView.findViewById(R.id.empty_view);
        initRecycleView();
        fab.setOnClickListener(view -> {
            showFilterPopup(filterSelected);
        });



        // The filter button is only available in the doctor app; other builds hide it here and
        // again in setEmptyView.
        if (!Utility.isDoctorApp(this.ctx)) {
            fab.setVisibility(View.INVISIBLE);

        }
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        labRecycleView.setLayoutManager(layoutManager);
        labRecycleView.addItemDecoration(new VerticalSpaceItemDecoration
                (Utility.dpToPx(this.ctx,
                        getResources().getDimension(R.dimen.divider_vertical_space))));

    }

    /**
     * Records the choice even when no adapter exists yet; parseLabsDataNew applies it once the
     * labs arrive.
     */
    private void filterLocal(AlertFilter filterAll) {
        filterSelected = filterAll;
        if (adapter != null) {
            adapter.applyFilter(filterSelected);
            // The empty-state check is deferred by 1000 ms, so the empty view reflects the adapter
            // after applyFilter rather than before it.
            labRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    labRecycleView.checkIfEmpty();

                }
            }, 1000);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLabsGraph();

    }

    /**
     * Second step of the load chain, called from labsGraphCallback; its result goes to
     * labsCallback.
     */
    private void getLabsInfo() {
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).getLabsWebServiceInfo(ctx,
                true, labsCallback,
                UserPreference.getSessionToken(ctx), AppSharedPref.getDoctorPatient(this.ctx));
    }

    private void showEmptyViewLocal() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for lab graph data from six months ago up to now. Calendar.add clamps the day of month
     * when the earlier month is shorter.
     */
    private void getLabsGraph() {
        String end = "";
        String start = "";
        Calendar cal = Calendar.getInstance();
        Date endDate = cal.getTime();
        end = DateUtils.convertDateToServerFormat2(endDate);
        cal.add(Calendar.MONTH, -6);
        Date startDate = cal.getTime();
        start = DateUtils.convertDateToServerFormat2(startDate);
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).getLabsGraph(ctx,
                true, labsGraphCallback,
                UserPreference.getSessionToken(ctx), AppSharedPref.getDoctorPatient(this.ctx), end, start, "lab");
    }


    /**
     * @param jsonArray for parsing data
     */
    private void parseLabsGraph(JSONArray jsonArray) {
        // A null array leaves the previous graphList unchanged.
        if (null == jsonArray) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<GraphCollections>>() {
        }.getType();
        // Gson maps each array element to a GraphCollections entry.
        graphList = gson.fromJson(jsonArray.toString(), type);
    }

    /**
     * @param jsonArray for parsing data
     */
    private void parseLabsDataNew(JSONArray jsonArray) {
        if (null == jsonArray) {
            return;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<List<LabsModel>>() {
        }.getType();
        lstAllLabData = gson.fromJson(jsonArray.toString(), type);
        // Builds a new adapter on every response, so the active filter is reapplied to the new
        // adapter.
        setAllLabsData();
        filterLocal(filterSelected);
    }


    /**
     * Each row action is handled here: the plain and add callbacks both open the add-value dialog,
     * and the threshold callback opens LabAlertsThresholdsActivity without expecting a result. The
     * edit-range and alert callbacks open their activities for results 111 and 222 and record the
     * row position first.
     */
    private void setAllLabsData() {
        adapter = new MsLabAdapter(lstAllLabData, graphList,
                new OnListFragmentInteractionListener() {
                    @Override
                    public void onListFragmentInteraction(LabsModel labItem) {
                        showAddValuePopup(labItem);
                    }

                    @Override
                    public void onAddListener(LabsModel labItem) {
                        showAddValuePopup(labItem);

                    }

                    @Override
                    public void onAlertThreshHoldListener(LabsModel labItem) {

                        Intent intent = new Intent(ctx, LabAlertsThresholdsActivity.class);

                        intent.putExtra("data", labItem);
                        startActivity(intent);


                    }

                    @Override
                    public void onAlertEditRefRangesListener(LabsModel labItem, int position) {
                        itemIndex = position;
                        Intent intent = new Intent(ctx, VitalAlertEditRefRangeActivity.class);
                        intent.putExtra("name", labItem.getName());
                        intent.putExtra("data", labItem);
                        startActivityForResult(intent, 111);
                    }

                    @Override
                    public void onAlertImageListener(LabsModel labItem, int position) {
                        itemIndex = position;
                        Intent intent = new Intent(ctx, VitalAlertActivity.class);
                        intent.putExtra("name", labItem.getName());
                        intent.putExtra("data", labItem);
                        startActivityForResult(intent, 222);


                    }

                });
        labRecycleView.setAdapter(adapter);
        setEmptyView();

    }

    /**
     * The filter button is shown only when the adapter has at least one actual item, and only in
     * the doctor app.
     */
    private void setEmptyView() {
        labRecycleView.setEmptyViewWithBlankFooter(emptyView);
        if (null == adapter || adapter.getActualItemCount() == 0 || null == labRecycleView) {
            fab.setVisibility(View.INVISIBLE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
        if (!Utility.isDoctorApp(this.ctx)) {
            fab.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * The refresh listener lets the dialog reload the graph and labs data after a value is
     * entered.
     */
    private void showAddValuePopup(LabsModel labItem) {
        LabsAddValueFragment dialog = new LabsAddValueFragment();
        dialog.setLabData(labItem);
        dialog.show(getActivity().getSupportFragmentManager(), "dlg");
        dialog.setRefreshListener(onRefresh);
    }


    /**
     * The current filter is handed to the dialog so it can show the active choice; the selection
     * comes back through onLabFilter.
     */
    private void showFilterPopup(AlertFilter filterSelected) {
        LabFilterDialogFragment dialog = new LabFilterDialogFragment();
        dialog.setFilterListener(onLabFilter);
        dialog.setFilterSelected(filterSelected);
        dialog.show(getFragmentManager(), "dlgLabFilter");
    }

    public enum AlertFilter {
        AllLabs,
        AlertableLabs
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Request 111 copies the returned low and high strings into the range of the entry at
        // itemIndex and redraws without a network call. Request 222 reloads both the graph and the
        // labs data.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 111) {
                String low = data.getStringExtra("low");
                String high = data.getStringExtra("high");
                lstAllLabData.get(itemIndex).getRange().setHigh(high);
                lstAllLabData.get(itemIndex).getRange().setLow(low);
                adapter.notifyDataSetChanged();
            } else if (requestCode == 222) {
                getLabsGraph();
            }


        }

    }

    /**
     * Row events raised by MsLabAdapter. The two methods that take a position supply the adapter
     * position that is stored in itemIndex.
     */
    public interface OnListFragmentInteractionListener {

        void onListFragmentInteraction(LabsModel item);

        void onAddListener(LabsModel item);

        void onAlertThreshHoldListener(LabsModel item);

        void onAlertEditRefRangesListener(LabsModel item, int position);

        void onAlertImageListener(LabsModel item, int position);
    }


    /**
     * Invoked by LabsAddValueFragment to ask this fragment to reload its data.
     */
    public interface onRefresh {
        void onRefresh();
    }

    public interface onFilterChange {
        void onFilterAllLabs();

        void onFilterAlertableLabs();
    }

}
