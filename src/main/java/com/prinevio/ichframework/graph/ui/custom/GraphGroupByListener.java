/*
 * Callback that receives the integer chosen in a group-by popup.
 */
package com.prinevio.ichframework.graph.ui.custom;

public interface GraphGroupByListener {
    public void onGroupSelection(int groupValue);
}
