/*
 * Declares a single no-argument callback, updateList, with no return value.
 */
package com.prinevio.ichframework.newcareplan.callback;

public interface IUpdateAllList {
    void updateList();
}
