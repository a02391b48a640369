/*
 * Declares a single no-argument callback, updateCarePlanList, with no return value.
 */
package com.prinevio.ichframework.newcareplan.callback;

public interface IUpdateCarePlanListListener {

    void updateCarePlanList();
}
