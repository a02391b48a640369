/*
 * Holds pillbox data as two lists kept apart by element type: scheduled entries as
 * PillboxDetailModel and as-needed entries as PillboxDetailModelAsNeeded. Each list is stored and
 * returned by reference and is null until set. toString prints both lists through their elements'
 * own toString.
 */
package com.prinevio.ichframework.medication.model;

import java.util.ArrayList;

public class PillBoxMessageModel {
    private ArrayList<PillboxDetailModel> scheduled;

    private ArrayList<PillboxDetailModelAsNeeded> asNeeded;

    public ArrayList<PillboxDetailModel> getScheduled() {
        return scheduled;
    }

    public void setScheduled(ArrayList<PillboxDetailModel> scheduled) {
        this.scheduled = scheduled;
    }

    public ArrayList<PillboxDetailModelAsNeeded> getAsNeeded() {
        return asNeeded;
    }

    public void setAsNeeded(ArrayList<PillboxDetailModelAsNeeded> asNeeded) {
        this.asNeeded = asNeeded;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [scheduled = "+scheduled+", asNeeded = "+asNeeded+"]";
    }
}
