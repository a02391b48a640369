/*
 * Shows a list of health record strings in a RecyclerView driven by HealthRecordAdapter, which
 * gets this fragment as its HealthRecordListener. When the adapter calls callOptionsPopup, the
 * fragment shows a dialog with view, send and cancel actions. The send action leads to
 * SendCCDAActivity.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.medicalsummary.activities.SendCCDAActivity;
import com.prinevio.ichframework.medicalsummary.adapter.HealthRecordAdapter;
import com.prinevio.ichframework.medicalsummary.msinterface.HealthRecordListener;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordFragment extends MedicalSummaryBaseFragment implements HealthRecordListener {

    /**
     * The adapter holds this same list instance, so the list must change in place rather than be
     * replaced. After any change the adapter needs to be notified.
     */
    private final List<String> healthRecordList = new ArrayList<>();
    private RecyclerView healthRecordRecylerView;
    private HealthRecordAdapter adapter;
    /**
     * Kept from onCreateView so the popup can inflate its layout later. callOptionsPopup therefore
     * needs onCreateView to have run first.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_health_record_view, container, false);
        this.inflater=inflater;
        setProgressBarLayout(view);
        getUiContrls(view);
        return view;
    }

    private void getUiContrls(View view) {
        healthRecordRecylerView = (RecyclerView) view.findViewById(R.id.healthRecordRecyclerView);
        adapter = new HealthRecordAdapter(healthRecordList, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The divider decoration is added before the layout manager and adapter are set, so every
        // row is drawn with a separator.
        healthRecordRecylerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        healthRecordRecylerView.setLayoutManager(layoutManager);
        healthRecordRecylerView.setItemAnimator(new DefaultItemAnimator());
        healthRecordRecylerView.setAdapter(adapter);
    }

    @Override
    public void callOptionsPopup() {
        // Inflated with a null parent because the view becomes the content of the dialog returned
        // by getDialogView, not part of the fragment's layout.
        View parentViewLayout = inflater.inflate(R.layout.ms_health_record_popup_view, null);
        final Dialog dialog = getDialogView(parentViewLayout);
        LinearLayout viewLayout = (LinearLayout)parentViewLayout.findViewById(R.id.viewLayout);
        LinearLayout sendLayout = (LinearLayout)parentViewLayout.findViewById(R.id.sendLayout);
        TextView cancelBtn = (TextView)parentViewLayout.findViewById(R.id.cancelBtn);

        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Starts the send screen first and then closes the popup, so the dialog does not stay on
        // screen behind the new activity.
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCCDAPopup();
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void sendCCDAPopup() {
        startActivity(new Intent(getActivity(), SendCCDAActivity.class));
    }
}
