/*
 * Holds two Peripheral lists, the past and current filtered lists, through plain getters and
 * setters; the setters store the given list references, so callers and this model share the same
 * lists.
 */
package com.selbevan.vitals.belnovel.model;

import com.belnovel.mobile.Peripheral;

import java.util.ArrayList;

public class PeripheralModel {
    /**
     * Package-private and null until the matching setter is called.
     */
    ArrayList<Peripheral> filteredPastPeripheralList;
    ArrayList<Peripheral> filteredPeripheralList;

    public ArrayList<Peripheral> getFilteredPastPeripheralList() {
        return filteredPastPeripheralList;
    }

    public void setFilteredPastPeripheralList(ArrayList<Peripheral> filteredPastPeripheralList) {
        this.filteredPastPeripheralList = filteredPastPeripheralList;
    }

    public ArrayList<Peripheral> getFilteredPeripheralList() {
        return filteredPeripheralList;
    }

    public void setFilteredPeripheralList(ArrayList<Peripheral> filteredPeripheralList) {
        this.filteredPeripheralList = filteredPeripheralList;
    }
}
