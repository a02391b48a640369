/*
 * Callback contract with no arguments, fired when a filter item is clicked.
 */
package com.prinevio.ichframework.planofcare.listener;

public interface IFilterItemCheckedListener {
    void filterItemClick();
}
