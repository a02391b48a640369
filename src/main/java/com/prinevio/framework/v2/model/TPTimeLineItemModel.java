/*
 * Carries six string fields of one timeline entry and lets Android pass it between components as a
 * Parcelable. writeToParcel packs the fields into one string array; CREATOR builds a new instance
 * through the Parcel constructor, which calls readFromParcel to unpack them in the same order.
 */
package com.prinevio.framework.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TPTimeLineItemModel implements Parcelable {

    private String tlType;
    private String tlTitle;
    private String tlTime;
    private String tlActive;
    private String tlInactive;
    private String tlName;

    public TPTimeLineItemModel() {
    }

    public String getTlType() {
        return tlType;
    }
    public void setTlType(String tlType) {
        this.tlType = tlType;
    }

    public String getTlTitle() {
        return tlTitle;
    }
    public void setTlTitle(String tlTitle) {
        this.tlTitle = tlTitle;
    }

    public String getTlTime() {
        return tlTime;
    }
    public void setTlTime(String tlTime) {
        this.tlTime = tlTime;
    }

    public String getTlActive() {
        return tlActive;
    }
    public void setTlActive(String tlActive) {
        this.tlActive = tlActive;
    }

    public String getTlInactive() {
        return tlInactive;
    }
    public void setTlInactive(String tlInactive) {
        this.tlInactive = tlInactive;
    }

    public String getTlName() { return tlName; }
    public void setTlName(String tlName) { this.tlName = tlName; }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors go into the Parcel.
        return 0;
    }

    //write your object's data to the passed-in Parcel
    @Override
    public void writeToParcel(Parcel out,int arg1) {
        // The order type, title, time, active, inactive, name is the packed format; readFromParcel
        // reads data[0] to data[5] in exactly this order, so changing either side swaps fields.
        out.writeStringArray(new String[]{tlType,tlTitle,tlTime,tlActive,tlInactive,tlName});
    }

    public static final Creator<TPTimeLineItemModel> CREATOR = new Creator<TPTimeLineItemModel>() {
        public TPTimeLineItemModel createFromParcel(Parcel in) {
            return new TPTimeLineItemModel(in);
        }

        public TPTimeLineItemModel[] newArray(int size) {
            return new TPTimeLineItemModel[size];
        }
    };

    public TPTimeLineItemModel(Parcel in){
        readFromParcel(in);
    }


    public void readFromParcel(Parcel in){
        // readStringArray fills a caller-supplied array, so its length must equal the six written
        // elements, or the read fails.
        String[] data = new String[6];
        in.readStringArray(data);
        this.tlType = data[0];
        this.tlTitle = data[1];
        this.tlTime = data[2];
        this.tlActive = data[3];
        this.tlInactive = data[4];
        this.tlName = data[5];
    }
}
