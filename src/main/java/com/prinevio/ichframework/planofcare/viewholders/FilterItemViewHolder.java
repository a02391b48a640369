/*
 * Wraps one filter option in a RecyclerView.
 */
package com.prinevio.ichframework.planofcare.viewholders;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FilterItemViewHolder  extends RecyclerView.ViewHolder {
    public CheckBox checkBox;
    public FilterItemViewHolder(@NonNull View itemView) {
        super(itemView);

        // The item view itself must be a CheckBox, because any other view type fails this cast
        // with a ClassCastException.
        checkBox = (CheckBox)itemView;
    }


}
