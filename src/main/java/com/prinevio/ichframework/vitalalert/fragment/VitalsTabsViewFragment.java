/*
 * Shows a horizontal strip of vital tabs built from the list in the host activity's "LOOKUP"
 * extra. onActivityCreated sorts that list and calls setData, which marks the vital named by the
 * intent's "key" extra as selected, scrolls to it and hands the list and the click listener to
 * VitalTabsAdapter. The adapter receives whatever listener is set when setData runs.
 */
package com.prinevio.ichframework.vitalalert.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.utils.VitalComparator;
import com.prinevio.ichframework.medicalsummary.utils.VitalSortComparator;
import com.prinevio.ichframework.vitalalert.adapter.VitalTabsAdapter;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VitalsTabsViewFragment extends Fragment {
    Context ctx;
    RecyclerView recyclerview;
    ArrayList<VitalsDataModel> vitalList;
    private OnItemClick onItemClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vital_tabs_fragment, container, false);
        intView(v);
        return v;
    }

    private void intView(View v){
        ctx=getActivity();
        recyclerview=(RecyclerView)v.findViewById(R.id.recyclerview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity().getIntent().getSerializableExtra("LOOKUP")!=null){
            vitalList = (ArrayList<VitalsDataModel>) getActivity().getIntent().getSerializableExtra("LOOKUP");
            // Collections.sort is stable, so the second comparator sets the final order and the
            // first only orders items that VitalComparator treats as equal.
            Collections.sort(vitalList, new VitalSortComparator());
            Collections.sort(vitalList, new VitalComparator());
             setData(vitalList);
        }
    }

    public void setOnItemClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setData(final List<VitalsDataModel> adapterArrayList) {
        // Stays empty when the intent has no "key" extra, so no vital matches and none is marked
        // selected.
        String key = "";
        if(getActivity().getIntent().getExtras().getString("key")!=null) {
             key = getActivity().getIntent().getExtras().getString("key");
        }
        for(VitalsDataModel vital : adapterArrayList){
            if(key.equalsIgnoreCase(vital.getVital())){
                vital.setSelected(true);
            }else
                vital.setSelected(false);
        }

        // Counts the items before the first match; a key matching the third item gives 2, and no
        // match leaves it equal to the list size.
        int selectedPos = 0;
        for(VitalsDataModel model : adapterArrayList){
            if(key.equalsIgnoreCase(model.getVital())){
                break;
            }
            selectedPos+=1;
        }
        VitalTabsAdapter adapter = new VitalTabsAdapter(ctx, adapterArrayList, key, onItemClick, recyclerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctx,LinearLayoutManager.HORIZONTAL,false);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.scrollToPosition(selectedPos);
        recyclerview.setAdapter(adapter);

    }

    public interface OnItemClick {
        void onClick(VitalsDataModel vitalsDataModel);
    }
}
