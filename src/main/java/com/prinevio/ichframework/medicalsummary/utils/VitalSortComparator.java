/*
 * Orders vitals ascending by their sort value read as integers, so a vital with sort 2 comes
 * before one with sort 10.
 */
package com.prinevio.ichframework.medicalsummary.utils;

import com.prinevio.vitals.model.VitalsDataModel;

import java.util.Comparator;

public class VitalSortComparator implements Comparator<VitalsDataModel> {

    @Override
    public int compare(VitalsDataModel o1, VitalsDataModel o2) {
        Integer sort1=Integer.valueOf(o1.getSort());
        Integer sort2=Integer.valueOf(o2.getSort());
        return sort1.compareTo(sort2);
    }
}
