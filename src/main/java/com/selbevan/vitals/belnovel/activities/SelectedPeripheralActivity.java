package com.selbevan.vitals.belnovel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.ble.BluetoothPeripheral;
import com.prinevio.ichframework.BaseFrameworkActivity;
import com.selbevan.vitals.belnovel.adapter.RecordPeripheralAdapter;
import com.selbevan.vitals.belnovel.model.PeripheralModel;
import com.selbevan.vitals.belnovel.model.PeripheralType;
import com.selbevan.vitals.belnovel.model.UserData;
import com.selbevan.vitals.belnovel.utils.BelnovelUtils;

import java.util.List;

/**
 * Lets the user pick the device to take a reading with: the recently used devices of a type
 * ("past_peripheral_list") above the other supported ones ("peripheral_list").
 */
public class SelectedPeripheralActivity extends BaseFrameworkActivity implements RecordPeripheralAdapter.OnClickListener {

    private boolean fromGuidedDashboard;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromGuidedDashboard = getIntent().getBooleanExtra("fromGuidedDashboard", false);
        PeripheralType type = (PeripheralType) getIntent().getSerializableExtra("peripheral_type");
        if (type != null) setTitle(type.nameResourceID);

        RecordPeripheralAdapter adapter = new RecordPeripheralAdapter(this);
        adapter.setPeripherals((List<Peripheral>) getIntent().getSerializableExtra("peripheral_list"));
        adapter.setPastPeripherals((List<Peripheral>) getIntent().getSerializableExtra("past_peripheral_list"));
        adapter.setOnClickListener(this);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    public void onClick(Peripheral peripheral, boolean isRecents) {
        openPeripheral(this, peripheral, isRecents, fromGuidedDashboard);
        finish();
    }

    /**
     * Opens the device picker for a type of device.
     */
    public static void openType(Activity activity, PeripheralType type) {
        PeripheralModel model = BelnovelUtils.getPeripheralModel(activity, type);
        Intent intent = new Intent(activity, SelectedPeripheralActivity.class);
        intent.putExtra("past_peripheral_list", model.getFilteredPastPeripheralList());
        intent.putExtra("peripheral_list", model.getFilteredPeripheralList());
        intent.putExtra("peripheral_type", type);
        activity.startActivity(intent);
    }

    /**
     * Starts a reading with the chosen device: VitalSnap for a device read from a photo; for a
     * Bluetooth device not used before that needs pairing, the pairing screen; otherwise the device
     * becomes a recent one and is handed to the vitals screen ("belnovel_listener", or
     * "guided_belnovel_listener" in a guided session), which reads it.
     */
    public static void openPeripheral(Activity activity, Peripheral peripheral, boolean isRecent, boolean fromGuidedDashboard) {
        if (peripheral.getConnectionType() == Peripheral.ConnectionType.OCR) {
            Intent intent = new Intent(activity, VitalSnapInstructionsActivity.class);
            intent.putExtra("peripheral", peripheral);
            intent.putExtra("fromGuidedDashboard", fromGuidedDashboard);
            activity.startActivity(intent);
        } else if (!isRecent && ((BluetoothPeripheral) peripheral).requiresPairing()) {
            Intent intent = new Intent(activity, BluetoothActivity.class);
            intent.putExtra("peripheral", peripheral);
            intent.putExtra("isPairing", true);
            intent.putExtra("fromGuidedDashboard", fromGuidedDashboard);
            activity.startActivity(intent);
        } else {
            UserData.getInstance().addRecentPeripheral(peripheral);
            Intent intent = new Intent(fromGuidedDashboard ? "guided_belnovel_listener" : "belnovel_listener");
            intent.putExtra("peripheral", peripheral);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }
}
