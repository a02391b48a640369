/*
 * Bundles an Android BluetoothDevice with a name, a status integer, a type array and a list of
 * sync types, all public.
 */
package com.prinevio.ichframework.model;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class ConnectedBluetoothDevice {

    public BluetoothDevice device;
    public String name;
    public int status = 0;

    public int[] type = {0,1};

    public ArrayList<Integer> syncType = new ArrayList<>();
}
