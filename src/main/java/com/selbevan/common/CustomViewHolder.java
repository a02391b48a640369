package com.selbevan.common;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Purpose: a list row that keeps the data binding of its layout.
 */
public class CustomViewHolder extends RecyclerView.ViewHolder {

    public final ViewDataBinding binding;

    public CustomViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
