/*
 * Shows a lab's alert thresholds as a list, one row per threshold range. The host calls setData
 * with a LabsModel before the view is built. onCreateView then flattens that model's alerts into
 * rows, binds them to the adapter, and sets the title to the lab's name. It shows an empty-state
 * view when no rows result. The host context must implement OnListFragmentInteractionListener,
 * which is captured in onAttach, handed to the adapter and cleared in onDetach.
 */
package com.prinevio.ichframework.medicalsummary.lab.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.lab.adapters.LabAlertThresholdsRecyclerViewAdapter;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.vitalalert.model.VitalThreshold;

import java.util.ArrayList;
import java.util.List;

public class LabAlertThresholdsFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    /**
     * Set only through setData; if still null when the view is built, the list is empty, the empty
     * view shows and the title keeps its layout text.
     */
    private LabsModel data;


    public LabAlertThresholdsFragment() {
    }

    /**
     * Each threshold of each alert becomes one row carrying its alert's severity and the lab's
     * unit, so an alert with three ranges yields three rows with the same severity. The severity
     * string goes through Integer.parseInt, so a null or non-numeric severity throws while the
     * view is being built.
     */
    private List<LabsModel.AlertThreshholds> bindAdapterData(LabsModel alert) {

        List<VitalThreshold.Alerts> alerts = alert.getAlerts();
        List<LabsModel.AlertThreshholds> items = new ArrayList<>();

        for(VitalThreshold.Alerts a : alerts){
            int severity = Integer.parseInt(a.getSeverity());

            for(VitalThreshold.Thresholds t : a.getThresholds()){
                // AlertThreshholds is an inner class of LabsModel, so each row needs an enclosing
                // LabsModel instance, made fresh here.
                LabsModel.AlertThreshholds thresholds = (new LabsModel()).new AlertThreshholds();
                thresholds.setSeverity(severity);
                thresholds.setUpper(t.getUpper());
                thresholds.setLower(t.getLower());
                if(t.isOutsideBoundary()){
                    thresholds.setBoundary("outside");
                }
                // Checked after the outside flag, so when both flags are true the row is labelled
                // within; with neither set, no boundary is assigned.
                if(t.isWithinBoundary()){
                    thresholds.setBoundary("within");
                }
                thresholds.setUnit(alert.getUnit());
                items.add(thresholds);
            }

        }
        return items;
    }

    /**
     * The column count goes into the argument bundle, which the system restores when it recreates
     * the fragment.
     */
    public static LabAlertThresholdsFragment newInstance(int columnCount) {
        LabAlertThresholdsFragment fragment = new LabAlertThresholdsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lab_alert_thresholds_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // A count of one or less, including zero or negative values, gives a single-column list;
        // larger counts give a grid, e.g. 3 lays rows out three across.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        List<LabsModel.AlertThreshholds> alertThreshholds = new ArrayList<>();
        if(data !=null){
            alertThreshholds.addAll(bindAdapterData(data));
        }

        recyclerView.setAdapter(new LabAlertThresholdsRecyclerViewAdapter(alertThreshholds, mListener));
        DividerItemDecoration itemDecor = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(R.drawable.divider_recycle_view));
        recyclerView.addItemDecoration(itemDecor);
        TextView title = (TextView)view.findViewById(R.id.title);
        if(data!=null){
            title.setText(data.getName());
        }
        View emptyView = view.findViewById(R.id.empty_view);
        if (alertThreshholds.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener throws at attach time, before any view
            // or adapter is created.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void setData(LabsModel data) {
        this.data = data;
    }

    public interface OnListFragmentInteractionListener {

        void onListFragmentInteraction(LabsModel.AlertThreshholds item);
    }
}
