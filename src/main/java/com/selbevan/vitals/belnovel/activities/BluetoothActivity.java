package com.selbevan.vitals.belnovel.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.belnovel.mobile.ble.BluetoothPeripheral;
import com.belnovel.mobile.ble.BluetoothPeripheralController;
import com.belnovel.mobile.record.Record;
import com.prinevio.ichframework.BaseFrameworkActivity;
import com.selbevan.vitals.belnovel.fragment.BluetoothFragment;

import java.util.List;

/**
 * Hosts BluetoothFragment for a peripheral ("peripheral"): pairs it when "isPairing", else hands it
 * on for reading. After a successful pairing the device is handed on for reading the same way.
 */
public class BluetoothActivity extends BaseFrameworkActivity implements BluetoothFragment.Listener {

    private BluetoothPeripheral peripheral;
    private BluetoothFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        peripheral = (BluetoothPeripheral) getIntent().getSerializableExtra("peripheral");
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        setTitle(peripheral.getName());

        fragment = new BluetoothFragment();
        if (getIntent().getBooleanExtra("isPairing", false)) {
            fragment.setPairMode(peripheral, this);
        } else {
            fragment.setReadMode(peripheral, this);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment restored = getFragmentManager().findFragmentByTag(BluetoothFragment.FRAGMENT_ID);
        if (restored != null) {
            transaction.remove(restored);
        }
        transaction.add(container.getId(), fragment, BluetoothFragment.FRAGMENT_ID).commit();
    }

    /**
     * A pairing succeeded (records null): the fragment switches to read mode and hands the device
     * on, which also closes this screen.
     */
    @Override
    public void onSuccess(List<Record> records) {
        if (records == null) {
            fragment.setReadMode(peripheral, this);
            fragment.connect();
        }
    }

    /**
     * The fragment shows the failure; the user may try again or open the help.
     */
    @Override
    public void onFail(BluetoothPeripheralController.BluetoothError err) {
    }
}
