/*
 * Orders vitals so active ones come before inactive ones; for example, [inactive, active] sorts to
 * [active, inactive].
 */
package com.prinevio.ichframework.medicalsummary.utils;

import com.prinevio.vitals.model.VitalsDataModel;

import java.util.Comparator;

public class VitalComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        VitalsDataModel m1=(VitalsDataModel)o1;
        VitalsDataModel m2=(VitalsDataModel)o2;

        if(m1.isActive()!=m2.isActive()){
             return m1.isActive() ? -1 : 1;
        }
        // Vitals with equal activity compare as 0, so a stable sort keeps their existing order.
        return 0;
    }
}
