/*
 * Single-method callback asking the implementer to refresh a care plan list.
 */
package com.prinevio.ichframework.careplan2.callback;

public interface IUpdateCarePlanListListener {
    public void updateCarePlanList();
}
