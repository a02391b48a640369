/*
 * Lists the guidance entries passed in the arguments under "data", using VitalGuidanceAdapter in a
 * vertical RecyclerView with dividers. initUI, called from onCreateView, does all the setup: it
 * finds the views, shows the header with the first entry's title, and either attaches the adapter
 * or shows the no-data text. getArguments() is used without a null check, so the fragment must be
 * created with an arguments bundle, as VitalGuidanceActivity does.
 */
package com.prinevio.vitals.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.vitals.adapter.VitalGuidanceAdapter;
import com.prinevio.vitals.model.VitalGuidanceModel;

import java.util.ArrayList;

public class VitalGuidanceFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private VitalGuidanceAdapter mAdapter;
    private TextView noDataAvailable;
    private Context context;
    private TextView header;

    public VitalGuidanceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_guidance_view, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }

    private void initUI(View view) {
        context = getActivity();
        header = (TextView)view.findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);
        noDataAvailable = (TextView) view.findViewById(R.id.noDataTextView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.guidance_recycler_view);
        // Tells the RecyclerView that changes to the adapter's content do not change its own size.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager =  new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(context);
        mRecyclerView.addItemDecoration(itemDecorator);

        // Without a "data" key no adapter is attached and neither visibility is changed here.
        if(getArguments().containsKey("data")) {
            ArrayList<VitalGuidanceModel> guidanceModelList = (ArrayList<VitalGuidanceModel>) getArguments().getSerializable("data");
            // The list must be non-null here; an empty list shows the no-data text and never
            // reaches updateUi.
            if(!guidanceModelList.isEmpty()) {
                if (guidanceModelList.size()>0)
                    header.setText(guidanceModelList.get(0).getTitle());
                updateUi(guidanceModelList);
            }else
                noDataAvailable.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows either the list or the no-data text, then attaches a new adapter over the given list;
     * a null list leaves every view as it was.
     */
    private void updateUi(ArrayList<VitalGuidanceModel> list){
        if(list != null) {
            if (list.size() == 0) {
                noDataAvailable.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                noDataAvailable.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            mAdapter = new VitalGuidanceAdapter(context, list);
            mRecyclerView.setAdapter(mAdapter);
        }
    }
}
