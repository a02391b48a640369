/*
 * Groups picker dosage forms under one route, holding the route text, a route key and a list of
 * PickerDosageModel entries. It mirrors EditDrugDetailModel, with every list and value stored and
 * returned by reference through plain accessors.
 */
package com.prinevio.ichframework.medication.model;

import java.util.ArrayList;

public class PickerDrugDetailModel {
    /**
     * Null until it is set; an empty list and a missing list are different states to a caller.
     */
    private ArrayList<PickerDosageModel> Dosage;

    private String RouteKey;

    private String Route;

    public ArrayList<PickerDosageModel> getDosage() {
        return Dosage;
    }

    public void setDosage(ArrayList<PickerDosageModel> Dosage) {
        this.Dosage = Dosage;
    }

    public String getRouteKey ()
    {
        return RouteKey;
    }

    public void setRouteKey (String RouteKey)
    {
        this.RouteKey = RouteKey;
    }

    public String getRoute ()
    {
        return Route;
    }

    public void setRoute (String Route)
    {
        this.Route = Route;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Dosage = "+Dosage+", RouteKey = "+RouteKey+", Route = "+Route+"]";
    }
}
