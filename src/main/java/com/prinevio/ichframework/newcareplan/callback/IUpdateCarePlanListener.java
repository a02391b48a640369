/*
 * Declares a single no-argument callback, updateCarePlan, with no return value.
 */
package com.prinevio.ichframework.newcareplan.callback;

public interface IUpdateCarePlanListener {

    void updateCarePlan();
}
