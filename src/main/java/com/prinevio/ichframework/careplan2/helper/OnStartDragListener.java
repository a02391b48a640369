/*
 * Callback asking that a drag be started for a given row holder.
 */
package com.prinevio.ichframework.careplan2.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
