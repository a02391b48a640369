package com.selbevan.vitals.tablet.ble;

import java.util.UUID;

/**
 * GATT services and characteristics of the A&amp;D Medical and Nonin devices read by
 * BluetoothLeService; toString gives the UUID in the form BluetoothGattCharacteristic.getUuid()
 * prints it.
 */
public enum ADGattUUID {
    BloodPressureService("00001810-0000-1000-8000-00805f9b34fb"),
    BloodPressureMeasurement("00002a35-0000-1000-8000-00805f9b34fb"),
    WeightScaleService("0000181d-0000-1000-8000-00805f9b34fb"),
    WeightScaleMeasurement("00002a9d-0000-1000-8000-00805f9b34fb"),
    AndCustomWeightScaleService("23434100-1fe4-1eff-80cb-00ff78297d8b"),
    AndCustomWeightScaleMeasurement("23434101-1fe4-1eff-80cb-00ff78297d8b"),
    DateTime("00002a08-0000-1000-8000-00805f9b34fb"),
    CurrentTimeService("00001805-0000-1000-8000-00805f9b34fb"),
    CurrentTime("00002a2b-0000-1000-8000-00805f9b34fb"),
    DeviceInformationService("0000180a-0000-1000-8000-00805f9b34fb"),
    FirmwareRevisionString("00002a26-0000-1000-8000-00805f9b34fb"),
    ClientCharacteristicConfiguration("00002902-0000-1000-8000-00805f9b34fb"),
    NONIN_SERVICE_UUID("46a970e0-0d5f-11e2-8b5e-0002a5d5c51b"),
    NONIN_CHARACTERSTICS_UUID("0aad7ea0-0d60-11e2-8e3c-0002a5d5c51b");

    public final UUID uuid;

    ADGattUUID(String uuid) {
        this.uuid = UUID.fromString(uuid);
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
