package com.selbevan.vitals.belnovel.fragment;

/**
 * The device types as shown in the settings: a type opens the device picker.
 */
public class SettingManageDevicePeripherialTypeFragment extends ManageDevicesPeripheralTypeFragment {

    @Override
    boolean isFromSettings() {
        return true;
    }
}
