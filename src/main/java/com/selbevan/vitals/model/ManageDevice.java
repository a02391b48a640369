/*
 * Mutable record for one device entry: sync, connection and profile flags, details of an earlier
 * reading, tile display fields, and an optional ConnectedBluetoothDevice. Every field is public
 * and some also have getters and setters, so both routes read and change the same state. Until
 * something assigns them, strings stay empty, value shows "N/A", tileState is 1, type and
 * deviceType are 0, and the drawables and connectedDevice are null.
 */
package com.selbevan.vitals.model;

import android.graphics.drawable.Drawable;

import com.prinevio.ichframework.model.ConnectedBluetoothDevice;

public class ManageDevice {
    public int type=0;
    public boolean isSynced= false;
    public boolean isConnected = false;
    public boolean isProfile = false;
    public boolean hasPreviousData = false;
    public String prevValue = "";
    public String prevConnectedTime = "";
    public String name = "";
    public String portfolioName = "";
    public Drawable drawableImg;
    /**
     * Shows "N/A" until setValue or a direct field write replaces it.
     */
    public String value = "N/A";
    public String tileUnit = "";
    public Drawable tileDrawable;
    public String tileName = "";
    public int tileState = 1;

    public String address = "";
    public int deviceType =  0;
    /**
     * Neither constructor assigns this, so it stays null until setConnectedDevice or a direct
     * write sets it.
     */
    public ConnectedBluetoothDevice connectedDevice;

    public ConnectedBluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    public void setConnectedDevice(ConnectedBluetoothDevice connectedDevice) {
        this.connectedDevice = connectedDevice;
    }

    public ManageDevice() {
    }

    /**
     * Fills the identity, state and previous-reading fields, while value, the tile fields and
     * connectedDevice keep their defaults. isProfile is a boxed Boolean unboxed into the primitive
     * field, so passing null throws NullPointerException.
     */
    public ManageDevice(int type, boolean isSynced, boolean isConnected, boolean hasPreviousData, String prevValue, String prevConnectedTime, String name, String portfolioName, Drawable drawableImg, Boolean isProfile, String address, int deviceType) {
        this.type = type;
        this.isSynced = isSynced;
        this.isConnected = isConnected;
        this.hasPreviousData = hasPreviousData;
        this.prevValue = prevValue;
        this.prevConnectedTime = prevConnectedTime;
        this.name = name;
        this.portfolioName = portfolioName;
        this.drawableImg = drawableImg;
        this.isProfile = isProfile;
        this.address = address;
        this.deviceType = deviceType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTileUnit() {
        return tileUnit;
    }

    public void setTileUnit(String tileUnit) {
        this.tileUnit = tileUnit;
    }

    public int getTileState() {
        return tileState;
    }

    public void setTileState(int tileState) {
        this.tileState = tileState;
    }

    public String getTileName() {
        return tileName;
    }

    public void setTileName(String tileName) {
        this.tileName = tileName;
    }

    public Drawable getTileDrawable() {
        return tileDrawable;
    }

    public void setTileDrawable(Drawable tileDrawable) {
        this.tileDrawable = tileDrawable;
    }
}
