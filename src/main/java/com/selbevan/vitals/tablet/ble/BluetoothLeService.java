package com.selbevan.vitals.tablet.ble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Keeps the GATT connection to one A&amp;D Medical blood pressure monitor or scale, or a Nonin
 * pulse oximeter, and reports each step on the "com.selbevan.ble.BLE_SERVICE" broadcast:
 * EXTRA_TYPE is "Connected device", "Disconnected device", "Gatt Error" (EXTRA_STATUS),
 * "Discovered services", "Read characteristic" (EXTRA_VALUE: the firmware revision bytes),
 * "Write characteristic" (EXTRA_SERVICE_UUID, EXTRA_CHARACTERISTIC_UUID), or "Indication Value" /
 * "Notification Value" (EXTRA_CHARACTERISTIC_UUID, EXTRA_VALUE: a Bundle with systolic, diastolic,
 * pulseRate (float); weight (double), unit, unit_flag (1 = lb); or oxygen, heartrate (int)).
 * The screens drive the steps: discover services, read the firmware revision, set the device
 * clock, then enable indications (notifications for Nonin).
 */
public class BluetoothLeService extends Service {

    public static final String ACTION_BLE_SERVICE = "com.selbevan.ble.BLE_SERVICE";

    private static BluetoothLeService instance;
    private static BluetoothGatt gatt;

    private boolean connected;
    private String connectedDeviceType = "";
    private final IBinder binder = new Binder();

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Intent intent = event("Gatt Error");
                intent.putExtra("EXTRA_STATUS", status);
                sendBroadcast(intent);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                sendBroadcast(event("Connected device"));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                sendBroadcast(event("Disconnected device"));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            sendBroadcast(event("Discovered services"));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            Intent intent = event("Read characteristic");
            intent.putExtra("EXTRA_VALUE", characteristic.getValue());
            sendBroadcast(intent);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            Intent intent = event("Write characteristic");
            intent.putExtra("EXTRA_SERVICE_UUID", characteristic.getService().getUuid().toString());
            intent.putExtra("EXTRA_CHARACTERISTIC_UUID", characteristic.getUuid().toString());
            sendBroadcast(intent);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            Bundle value = parse(characteristic);
            if (value == null) return;
            boolean nonin = ADGattUUID.NONIN_CHARACTERSTICS_UUID.uuid.equals(characteristic.getUuid());
            Intent intent = event(nonin ? "Notification Value" : "Indication Value");
            intent.putExtra("EXTRA_CHARACTERISTIC_UUID", characteristic.getUuid().toString());
            intent.putExtra("EXTRA_VALUE", value);
            sendBroadcast(intent);
        }
    };

    public static BluetoothLeService getInstance() {
        return instance;
    }

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        disconnectDevice();
        instance = null;
        super.onDestroy();
    }

    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public void connectDevice(BluetoothDevice device) {
        disconnectDevice();
        String name = device.getName() == null ? "" : device.getName();
        connectedDeviceType = ANDMedicalUtilities.isNoninDevice(name) ? "nonin"
                : name.contains("UA-651BLE") ? "A&D_UA-651BLE" : name.contains("UC-352BLE") ? "A&D_UC-352BLE" : name;
        gatt = device.connectGatt(this, false, gattCallback);
    }

    public void disconnectDevice() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connected = false;
    }

    public boolean isConnectedDevice() {
        return connected;
    }

    /**
     * "nonin", "A&D_UA-651BLE", "A&D_UC-352BLE" or the name of the connected device; empty if none
     * was connected.
     */
    public String getConnectedDeviceType() {
        return connectedDeviceType;
    }

    /**
     * Reads the firmware revision; a device without one reports a read with no value.
     */
    public void requestReadFirmRevision() {
        BluetoothGattCharacteristic characteristic = find(gatt, ADGattUUID.DeviceInformationService, ADGattUUID.FirmwareRevisionString);
        if (characteristic == null || !gatt.readCharacteristic(characteristic)) {
            sendBroadcast(event("Read characteristic"));
        }
    }

    /**
     * Writes the phone's time to the Date Time characteristic of the measurement service.
     */
    public boolean setupDateTime(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = find(gatt, measurementService(gatt), ADGattUUID.DateTime);
        if (characteristic == null) return false;
        characteristic.setValue(dateTime(Calendar.getInstance(), 7));
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Writes the phone's time to the Current Time characteristic (Current Time Service).
     */
    public boolean setupCurrentTime(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = find(gatt, ADGattUUID.CurrentTimeService, ADGattUUID.CurrentTime);
        if (characteristic == null) return false;
        Calendar now = Calendar.getInstance();
        byte[] value = dateTime(now, 10);
        value[7] = (byte) ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        value[9] = 0x01;
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Turns the indications of the measurement characteristic on or off.
     */
    public boolean setIndication(BluetoothGatt gatt, boolean enable) {
        ADGattUUID service = measurementService(gatt);
        ADGattUUID measurement = service == ADGattUUID.BloodPressureService ? ADGattUUID.BloodPressureMeasurement
                : service == ADGattUUID.WeightScaleService ? ADGattUUID.WeightScaleMeasurement : ADGattUUID.AndCustomWeightScaleMeasurement;
        return enable(gatt, find(gatt, service, measurement), enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, enable);
    }

    /**
     * Turns the notifications of the Nonin oximetry characteristic on or off.
     */
    public void setNotification(BluetoothGatt gatt, boolean enable) {
        enable(gatt, find(gatt, ADGattUUID.NONIN_SERVICE_UUID, ADGattUUID.NONIN_CHARACTERSTICS_UUID),
                enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, enable);
    }

    private boolean enable(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, boolean enable) {
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) return false;
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(ADGattUUID.ClientCharacteristicConfiguration.uuid);
        return descriptor != null && descriptor.setValue(value) && gatt.writeDescriptor(descriptor);
    }

    private Intent event(String type) {
        Intent intent = new Intent(ACTION_BLE_SERVICE);
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA_TYPE", type);
        return intent;
    }

    /**
     * The service that holds the device's measurement (blood pressure, weight or A&amp;D custom
     * weight).
     */
    private static ADGattUUID measurementService(BluetoothGatt gatt) {
        if (gatt != null && gatt.getService(ADGattUUID.BloodPressureService.uuid) != null) return ADGattUUID.BloodPressureService;
        if (gatt != null && gatt.getService(ADGattUUID.WeightScaleService.uuid) != null) return ADGattUUID.WeightScaleService;
        return ADGattUUID.AndCustomWeightScaleService;
    }

    private static BluetoothGattCharacteristic find(BluetoothGatt gatt, ADGattUUID service, ADGattUUID characteristic) {
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service.uuid);
        return gattService == null ? null : gattService.getCharacteristic(characteristic.uuid);
    }

    /**
     * A Bluetooth Date Time (year UINT16, month, day, hours, minutes, seconds) at the start of an
     * array of the given length.
     */
    private static byte[] dateTime(Calendar time, int length) {
        byte[] value = new byte[length];
        int year = time.get(Calendar.YEAR);
        value[0] = (byte) year;
        value[1] = (byte) (year >> 8);
        value[2] = (byte) (time.get(Calendar.MONTH) + 1);
        value[3] = (byte) time.get(Calendar.DAY_OF_MONTH);
        value[4] = (byte) time.get(Calendar.HOUR_OF_DAY);
        value[5] = (byte) time.get(Calendar.MINUTE);
        value[6] = (byte) time.get(Calendar.SECOND);
        return value;
    }

    /**
     * Blood Pressure Measurement: systolic, diastolic (SFLOAT at 1, 3) and, if flag bit 2, the pulse
     * rate after the optional time stamp. Weight Measurement: flag bit 0 pounds (UINT16 at 1 in
     * 0.01 lb, else 0.005 kg). A&amp;D custom weight: flag bit 0 pounds, SINT16 at 1 in tenths.
     * Nonin: SpO2 at byte 7, pulse rate low byte at 9.
     */
    private static Bundle parse(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        if (data == null || data.length < 3) return null;
        Bundle bundle = new Bundle();
        int flags = data[0];
        ADGattUUID uuid = null;
        for (ADGattUUID candidate : ADGattUUID.values()) {
            if (candidate.uuid.equals(characteristic.getUuid())) uuid = candidate;
        }
        if (uuid == ADGattUUID.BloodPressureMeasurement && data.length >= 7) {
            bundle.putFloat("systolic", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1));
            bundle.putFloat("diastolic", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3));
            int pulseOffset = (flags & 0x02) != 0 ? 14 : 7;
            if ((flags & 0x04) != 0 && data.length >= pulseOffset + 2) {
                bundle.putFloat("pulseRate", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, pulseOffset));
            }
        } else if (uuid == ADGattUUID.WeightScaleMeasurement || uuid == ADGattUUID.AndCustomWeightScaleMeasurement) {
            boolean pounds = (flags & 0x01) != 0;
            double weight = uuid == ADGattUUID.WeightScaleMeasurement
                    ? characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1) * (pounds ? 0.01 : 0.005)
                    : characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 1) / 10.0;
            bundle.putDouble("weight", weight);
            bundle.putString("unit", pounds ? "lbs" : AppEventsConstants.DEFAULT_WEIGHT_SCALE_UNITS);
            bundle.putInt("unit_flag", pounds ? 1 : 0);
        } else if (uuid == ADGattUUID.NONIN_CHARACTERSTICS_UUID && data.length >= 10) {
            bundle.putInt("oxygen", data[7] & 0xFF);
            bundle.putInt("heartrate", data[9] & 0xFF);
        } else {
            return null;
        }
        return bundle;
    }
}
