/*
 * Lists one timeline day's medication events. onCreate reads a serialized DataModel list from the
 * "BUNDLE" bundle extra, along with a parent position (default 0) and a date string from the host
 * activity's Intent. onCreateView inflates the layout, finds the views and calls bindData.
 * bindData shows the date and attaches a vertical TimeLineMedicationAdapter, which also receives
 * the parent position and the description TextView.
 */
package com.selbevan.timeline.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.patientapp.R;
import com.selbevan.timeline.model.DataModel;

import java.util.ArrayList;

public class TimelineMedicationFragment extends Fragment {

    public TimelineMedicationFragment() {
    }

    RecyclerView recyclerView;
    TextView txtDate, txtDescription;
    View view;
    TimeLineMedicationAdapter timeLineMedicationAdapter;
    ArrayList<DataModel> medicationModels;
    int parent_pos;
    String dateStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // The list must sit under "medication_list" inside a "BUNDLE" extra. If the bundle is
        // missing, args is null and the next line fails.
        Bundle args = intent.getBundleExtra("BUNDLE");
        medicationModels = (ArrayList<DataModel>)args.getSerializable("medication_list");
        parent_pos = intent.getIntExtra("parent_pos", 0);
        dateStr = intent.getStringExtra("date");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timeline_medication, container, false);
        txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        recyclerView = (RecyclerView)view.findViewById(R.id.rv_list);

        bindData();

        return view;
    }

    /**
     * Depends on the view fields assigned in onCreateView, so it must not run before them.
     */
    void bindData(){
        txtDate.setText(dateStr);
        timeLineMedicationAdapter = new TimeLineMedicationAdapter(medicationModels, getActivity(), parent_pos, txtDescription);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(timeLineMedicationAdapter);
    }
}
