/*
 * Builds the peripheral choices for one reading type and switches background Bluetooth listening
 * on or off. getPeripheralModel splits devices into those the user used recently and supported
 * ones not yet used, matching them by model name while ignoring case. It then sorts both lists and
 * stores them in a PeripheralModel. The passive methods push the user's recent Bluetooth
 * peripherals, or null, into the PassiveBluetoothManager singleton and save the matching
 * background preference in UserData, so the manager and the stored preference change together.
 */
package com.selbevan.vitals.belnovel.utils;

import android.content.Context;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.selbevan.vitals.belnovel.model.PeripheralModel;
import com.selbevan.vitals.belnovel.model.PeripheralType;
import com.selbevan.vitals.belnovel.model.UserData;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.ble.BluetoothPeripheral;
import com.belnovel.mobile.ble.PassiveBluetoothManager;
import com.belnovel.mobile.ocr.OCRPeripheral;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class BelnovelUtils {

    public static PeripheralModel getPeripheralModel(Context context, PeripheralType type) {

        PeripheralModel model = new PeripheralModel();
        List<Peripheral> allPeripheralsList = new ArrayList<>();
        // OCR peripherals are offered only on non-tablet devices, and Bluetooth peripherals are
        // always added after them.
        if (!Utils.isTablet(context)) {
            allPeripheralsList.addAll(OCRPeripheral.getSupportedPeripherals());
        }
        allPeripheralsList.addAll(BluetoothPeripheral.getSupportedPeripherals());

        ArrayList<Peripheral> filteredPeripheralList = new ArrayList<>();

        // Recent peripherals come from the UserData singleton and enter the past list in their
        // stored order, before sorting.
        List<Peripheral> recentList = UserData.getInstance().getRecentPeripherals();
        ArrayList<Peripheral> filteredPastPeripheralList = new ArrayList<>();

        for (Peripheral recentPeripheral : recentList) {

            // A HeartRate request also accepts BloodPressure and PulseOximeter devices, while any
            // other type must match exactly.
            if (type.belnovelType == Peripheral.PeripheralType.HeartRate) {
                if ((recentPeripheral.getType() == Peripheral.PeripheralType.HeartRate ||
                        recentPeripheral.getType() == Peripheral.PeripheralType.BloodPressure ||
                        recentPeripheral.getType() == Peripheral.PeripheralType.PulseOximeter)) {
                    filteredPastPeripheralList.add(recentPeripheral);
                }
            } else {
                if (recentPeripheral.getType() == type.belnovelType) {
                    filteredPastPeripheralList.add(recentPeripheral);
                }
            }

        }

        // A supported peripheral is kept only if no recent peripheral of an accepted type shares
        // its model, ignoring case. A recent model "ABC" therefore hides a supported "abc", so a
        // model already in the recent list is not offered again as a new choice.
        for (Peripheral supportedPeripheral : allPeripheralsList) {
            if (type.belnovelType == Peripheral.PeripheralType.HeartRate) {
                boolean isPresent = false;

                if ((supportedPeripheral.getType() == Peripheral.PeripheralType.HeartRate ||
                        supportedPeripheral.getType() == Peripheral.PeripheralType.BloodPressure ||
                        supportedPeripheral.getType() == Peripheral.PeripheralType.PulseOximeter)) {

                    // Scans the whole recent list without stopping early, and one match is enough
                    // to exclude the device.
                    for (int i = 0; i < filteredPastPeripheralList.size(); i++) {
                        if ((filteredPastPeripheralList.get(i).getModel())
                                .equalsIgnoreCase(supportedPeripheral.getModel())) {

                            isPresent = true;
                        }
                    }

                    if (!isPresent) {
                        filteredPeripheralList.add(supportedPeripheral);
                    }
                }
            } else {
                if (supportedPeripheral.getType() == type.belnovelType) {
                    boolean matchFound = false;
                    for (int i = 0; i < filteredPastPeripheralList.size(); i++) {
                        if ((filteredPastPeripheralList.get(i).getModel())
                                .equalsIgnoreCase(supportedPeripheral.getModel())) {

                            matchFound = true;
                        }
                    }

                    if (!matchFound) {
                        filteredPeripheralList.add(supportedPeripheral);
                    }
                }
            }
        }

        if (type.belnovelType != Peripheral.PeripheralType.HeartRate) {

            // Other types are sorted by display name, case-sensitive, since String.compareTo
            // orders uppercase letters before lowercase.
            Collections.sort(filteredPeripheralList, new Comparator<Peripheral>() {
                @Override
                public int compare(Peripheral obj1, Peripheral obj2) {
                    return obj1.getName().compareTo(obj2.getName());
                }
            });

            Collections.sort(filteredPastPeripheralList, new Comparator<Peripheral>() {
                @Override
                public int compare(Peripheral obj1, Peripheral obj2) {
                    return obj1.getName().compareTo(obj2.getName());
                }
            });

        } else {
            // For HeartRate the lists mix three kinds of device, so they are grouped by
            // getPeripheralType() instead. Collections.sort is stable, so devices of one kind keep
            // the order they were added in.
            Collections.sort(filteredPeripheralList, new Comparator<Peripheral>() {
                @Override
                public int compare(Peripheral obj1, Peripheral obj2) {
                    return obj1.getPeripheralType().compareTo(obj2.getPeripheralType());
                }
            });

            Collections.sort(filteredPastPeripheralList, new Comparator<Peripheral>() {
                @Override
                public int compare(Peripheral obj1, Peripheral obj2) {
                    return obj1.getPeripheralType().compareTo(obj2.getPeripheralType());
                }
            });
        }

        model.setFilteredPeripheralList(filteredPeripheralList);
        model.setFilteredPastPeripheralList(filteredPastPeripheralList);


        return model;
    }

    public static void disablePassive() {
        LogUtils.LOGD("passive-ble", "Off passive : ");
        // Passing null clears the manager's passive peripheral set before the stored preference is
        // turned off.
        PassiveBluetoothManager.getInstance().setPassivePeripherals(null);
        UserData.getInstance().setBackgroundBluetoothPreference(false);
    }

    public static void callPassiveBluetooth(PassiveBluetoothManager.BluetoothListener bluetoothListener) {
        // The recent Bluetooth set is read from UserData on every call, so devices added since an
        // earlier call are included.
        Set<BluetoothPeripheral> peripheralSet = UserData.getInstance().getRecentBluetoothPeripherals();
        for (BluetoothPeripheral peripheral : peripheralSet) {
            LogUtils.LOGD("passive-ble", peripheral.getManufacturer() + " " + peripheral.getModel());
        }
        LogUtils.LOGD("passive-ble", "size of set : " + peripheralSet.size());
        // The same manager set that disablePassive clears with null is filled here, before the
        // preference is saved and the listener attached.
        PassiveBluetoothManager.getInstance().setPassivePeripherals(peripheralSet);
        UserData.getInstance().setBackgroundBluetoothPreference(true);
        PassiveBluetoothManager.getInstance().setBluetoothListener(bluetoothListener);
    }

    public static void callPassiveBluetooth(PassiveBluetoothManager.BluetoothListener bluetoothListener, String model) {
        Set<BluetoothPeripheral> peripheralSet = UserData.getInstance().getRecentBluetoothPeripherals();
        for (BluetoothPeripheral peripheral : peripheralSet) {
            LogUtils.LOGD("passive-ble", peripheral.getManufacturer() + " " + peripheral.getModel());
        }
        LogUtils.LOGD("passive-ble", "size of set : " + peripheralSet.size());
        PassiveBluetoothManager.getInstance().setPassivePeripherals(peripheralSet);
        UserData.getInstance().setBackgroundBluetoothPreference(true);
        PassiveBluetoothManager.getInstance().setBluetoothListener(bluetoothListener);
    }
}
