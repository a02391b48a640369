package com.selbevan.patientapp;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Purpose: The "manage devices" settings list: Google Fit and the medical (Bluetooth) devices;
 * a tap hands the choice to the hosting screen.
 */
public class SettingManageDevicesFragment extends Fragment {

    public interface ManageDevicesClickListener {
        void googleFitListener();

        void manageDeviceListener();
    }

    private ManageDevicesClickListener listener;

    public void setMangeDevicesClickListener(ManageDevicesClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(row(R.string.googlefit_title, v -> listener.googleFitListener()));
        list.addView(row(R.string.manage_medical_device, v -> listener.manageDeviceListener()));
        return list;
    }

    private TextView row(int title, View.OnClickListener onClick) {
        TextView row = new TextView(getActivity());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(title);
        row.setOnClickListener(onClick);
        return row;
    }
}
