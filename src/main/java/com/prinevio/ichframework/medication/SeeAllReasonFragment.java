/*
 * Fragment that shows a list of taken-history reason records in a RecyclerView, built from
 * arguments packed by newInstance. onCreate reads the column count and list from those arguments.
 * onCreateView then picks a linear or grid layout and hands the list, the host activity and the
 * delete flag to SeeAllRecyclerViewAdapter.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.adapters.SeeAllRecyclerViewAdapter;
import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;

import java.util.ArrayList;

public class SeeAllReasonFragment extends BaseFragment {

    /**
     * Set in onCreate from the arguments; it stays null when the fragment has no arguments.
     */
    ArrayList<PillboxTakenHistoryModel> pillboxTakenHistoryModels;

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to one column, which gives a linear list, when no arguments were set.
     */
    private int mColumnCount = 1;


    /**
     * Values go into the arguments Bundle rather than fields so they are still there when the
     * system recreates the fragment. The list is stored as a Serializable under the
     * "reasonHistory" key.
     */
    public static SeeAllReasonFragment newInstance(int columnCount, ArrayList<PillboxTakenHistoryModel> reasonHistory, boolean isDeleteOptionAvailable) {
        SeeAllReasonFragment fragment = new SeeAllReasonFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putSerializable("reasonHistory", reasonHistory);
        args.putBoolean("isDelete", isDeleteOptionAvailable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SeeAllReasonFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            // Unchecked cast: the value is whatever newInstance stored under "reasonHistory".
            pillboxTakenHistoryModels = (ArrayList<PillboxTakenHistoryModel>) getArguments().getSerializable("reasonHistory");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_see_all, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Any count of one or less, including 0 or negatives, gives a vertical linear list,
            // while e.g. 3 gives a three-column grid.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // The delete flag is read from the arguments here instead of being kept in a field,
            // and defaults to false when absent.
            recyclerView.setAdapter(new SeeAllRecyclerViewAdapter(pillboxTakenHistoryModels, getActivity(), getArguments().getBoolean("isDelete", false)));
        }
        return view;
    }


}
