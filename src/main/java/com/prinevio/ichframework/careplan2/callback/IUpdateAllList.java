/*
 * Single-method callback asking the implementer to refresh its lists.
 */
package com.prinevio.ichframework.careplan2.callback;

public interface IUpdateAllList {
    public void updateList();
}
