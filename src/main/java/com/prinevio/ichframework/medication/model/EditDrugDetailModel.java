/*
 * Groups dosage forms under one route, holding the route text, a route key and a list of
 * EditDosegeModel entries. EditMedicationModel's deserializer builds a list of these from the
 * drugDetail JSON array with plain Gson, so Dosage, RouteKey and Route are the exact keys it
 * reads.
 */
package com.prinevio.ichframework.medication.model;

import java.util.ArrayList;

public class EditDrugDetailModel {
    private ArrayList<EditDosegeModel> Dosage;

    private String RouteKey;

    private String Route;

    public ArrayList<EditDosegeModel> getDosage() {
        return Dosage;
    }

    public void setDosage(ArrayList<EditDosegeModel> Dosage) {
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
