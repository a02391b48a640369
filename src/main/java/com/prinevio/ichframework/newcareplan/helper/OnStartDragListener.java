/*
 * Declares onStartDrag, a single callback that receives a RecyclerView ViewHolder.
 */
package com.prinevio.ichframework.newcareplan.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
