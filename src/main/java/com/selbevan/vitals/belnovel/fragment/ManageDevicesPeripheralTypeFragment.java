package com.selbevan.vitals.belnovel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovel.mobile.Peripheral;
import com.prinevio.ichframework.Utills.Utils;
import com.selbevan.vitals.belnovel.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.belnovel.adapter.ManageDevicesPeripheralTypeAdapter;
import com.selbevan.vitals.belnovel.adapter.RecordPeripheralAdapter;
import com.selbevan.vitals.belnovel.model.PeripheralModel;
import com.selbevan.vitals.belnovel.model.PeripheralType;
import com.selbevan.vitals.belnovel.utils.BelnovelUtils;

/**
 * The device types. On a tablet the devices of the selected type are listed beside them (the
 * first type is selected at start); elsewhere a type opens the device picker.
 */
public class ManageDevicesPeripheralTypeFragment extends Fragment implements ManageDevicesPeripheralTypeAdapter.OnClickListener,
        RecordPeripheralAdapter.OnClickListener {

    private RecordPeripheralAdapter devices;

    boolean isFromSettings() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ManageDevicesPeripheralTypeAdapter types = new ManageDevicesPeripheralTypeAdapter(getActivity(), isFromSettings());
        types.setOnClickListener(this);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.addView(list(types), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (!isFromSettings() && Utils.isTablet(getActivity())) {
            devices = new RecordPeripheralAdapter(getActivity());
            devices.setOnClickListener(this);
            layout.addView(list(devices), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        }
        return layout;
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onClick(PeripheralType type) {
        if (devices == null) {
            SelectedPeripheralActivity.openType(getActivity(), type);
        } else {
            PeripheralModel model = BelnovelUtils.getPeripheralModel(getActivity(), type);
            devices.setPeripherals(model.getFilteredPeripheralList());
            devices.setPastPeripherals(model.getFilteredPastPeripheralList());
        }
    }

    @Override
    public void onClick(Peripheral peripheral) {
        SelectedPeripheralActivity.openPeripheral(getActivity(), peripheral, true, false);
    }

    @Override
    public void onClick(Peripheral peripheral, boolean isRecents) {
        SelectedPeripheralActivity.openPeripheral(getActivity(), peripheral, isRecents, false);
    }
}
