/*
 * Holds medication entries as three separate lists of CabinetDetailModel, grouped as pending,
 * scheduled and as-needed. Each list is stored and returned by reference through a plain getter
 * and setter pair. A list stays null until it is set, so callers must check for null before
 * iterating.
 */
package com.prinevio.ichframework.medication.model;

import java.util.ArrayList;

public class CabinetDataModel {

    private ArrayList<CabinetDetailModel> pending;

    private ArrayList<CabinetDetailModel> scheduled;

    private ArrayList<CabinetDetailModel> asNeeded;

    public ArrayList<CabinetDetailModel> getPending ()
    {
        return pending;
    }

    public void setPending (ArrayList<CabinetDetailModel> pending)
    {
        this.pending = pending;
    }

    public ArrayList<CabinetDetailModel> getScheduled ()
    {
        return scheduled;
    }

    public void setScheduled (ArrayList<CabinetDetailModel> scheduled)
    {
        this.scheduled = scheduled;
    }

    public ArrayList<CabinetDetailModel> getAsNeeded() {
        return asNeeded;
    }

    public void setAsNeeded(ArrayList<CabinetDetailModel> asNeeded) {
        this.asNeeded = asNeeded;
    }
}
