package com.selbevan.vitals.belnovel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovel.mobile.Peripheral;
import com.selbevan.vitals.belnovel.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.belnovel.adapter.PeripheralTypeAdapter;
import com.selbevan.vitals.belnovel.model.PeripheralType;
import com.selbevan.vitals.belnovel.model.UserData;

/**
 * The user's recently used devices, then all device types: a device starts a reading, a type
 * opens the device picker for it.
 */
public class BelnovelFragment extends Fragment implements PeripheralTypeAdapter.OnClickListener {

    public static final String TAG = "BelnovelFragment";

    private PeripheralTypeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new PeripheralTypeAdapter(getActivity());
        adapter.setOnClickListener(this);
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * The recent devices may have changed while another screen was shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.setPastPeripherals(UserData.getInstance().getRecentPeripherals());
    }

    @Override
    public void onClick(PeripheralType type) {
        SelectedPeripheralActivity.openType(getActivity(), type);
    }

    @Override
    public void onClick(Peripheral peripheral) {
        SelectedPeripheralActivity.openPeripheral(getActivity(), peripheral, true, false);
    }
}
