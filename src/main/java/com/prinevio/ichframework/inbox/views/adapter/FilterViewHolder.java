package com.prinevio.ichframework.inbox.views.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

/**
 * Holds the single checkbox of a filter row; the checkbox shows the contact name as its label.
 */
public class FilterViewHolder extends RecyclerView.ViewHolder{
    CheckBox ckechbox;
    public FilterViewHolder(View itemView) {
        super(itemView);

        // The row layout's R.id.name view must be a CheckBox or this cast fails.
        ckechbox = (CheckBox) itemView.findViewById(R.id.name);

    }
}
