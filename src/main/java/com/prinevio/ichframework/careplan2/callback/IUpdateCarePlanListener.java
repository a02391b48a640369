/*
 * Single-method callback asking the implementer to refresh one care plan.
 */
package com.prinevio.ichframework.careplan2.callback;

public interface IUpdateCarePlanListener {
    public void updateCarePlan();
}
