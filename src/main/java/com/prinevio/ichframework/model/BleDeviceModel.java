/*
 * Holds what is shown for one Bluetooth LE device entry: a name and address, a vital title,
 * whether it has been added, and two Drawables for a label icon and a device image. The full
 * constructor routes the title through setVitalNameTitle rather than assigning the field directly,
 * so any logic added to that setter also runs at construction.
 */
package com.prinevio.ichframework.model;

import android.graphics.drawable.Drawable;

public class BleDeviceModel {

    private String name;
    private String address;
    /**
     * Drawables are stored by reference and not copied, so changes made to a shared Drawable show
     * through this model.
     */
    private Drawable lableIconDrawable;
    private boolean isAdded = false;
    private Drawable deviceImageDrawable;
    private String vitalNameTitle;

    /**
     * Leaves every reference field null and isAdded false.
     */
    public BleDeviceModel(){}

    public BleDeviceModel(String name, String vitalNameTitle, String address, boolean isAdded, Drawable lableIconDrawable, Drawable deviceImageDrawable){
        this.name = name;
        setVitalNameTitle(vitalNameTitle);
        this.address = address;
        this.isAdded = isAdded;
        this.lableIconDrawable = lableIconDrawable;
        this.deviceImageDrawable = deviceImageDrawable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Drawable getLableIconDrawable() {
        return lableIconDrawable;
    }

    public void setLableIconDrawable(Drawable lableIconDrawable) {
        this.lableIconDrawable = lableIconDrawable;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public Drawable getDeviceImageDrawable() {
        return deviceImageDrawable;
    }

    public void setDeviceImageDrawable(Drawable deviceImageDrawable) {
        this.deviceImageDrawable = deviceImageDrawable;
    }

    public String getVitalNameTitle() {
        return vitalNameTitle;
    }

    public void setVitalNameTitle(String vitalNameTitle) {
        this.vitalNameTitle = vitalNameTitle;
    }
}
