/*
 * Shows a list of people as checkboxes for filtering. Row 0 acts as a select-all entry: checking
 * or unchecking it sets every row the same way. Checking any other row clears row 0 and stores
 * that row's state. After each tap the listener is told to run the filter again. getAllItems
 * strips the select-all row off the backing list before returning it.
 */
package com.prinevio.ichframework.planofcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.planofcare.listener.IFilterItemCheckedListener;
import com.prinevio.ichframework.planofcare.model.AssignedTo;
import com.prinevio.ichframework.planofcare.viewholders.FilterItemViewHolder;

import java.util.ArrayList;

public class PocFilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private IFilterItemCheckedListener listener;
    private ArrayList<AssignedTo> list;
    private Context mContext;

    public PocFilterListAdapter(ArrayList<AssignedTo> list, IFilterItemCheckedListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poc_filter_spinner, parent, false);
        return new FilterItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilterItemViewHolder filterItemViewHolder = (FilterItemViewHolder) holder;
        final AssignedTo listItem = list.get(position);
        // The list may hold null entries; such rows are left unbound.
        if (filterItemViewHolder != null && listItem != null) {
            filterItemViewHolder.checkBox.setText(listItem.getFullName());
            filterItemViewHolder.checkBox.setChecked(listItem.isSelected());
            // The listener captures this bind's position and item, and a new one replaces it on
            // each rebind.
            filterItemViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the checkbox state after the click has toggled it, so the new state is
                    // passed on to every item.
                    if (position == 0) {
                        toggleSelected(filterItemViewHolder.checkBox.isChecked());
                    } else {
                        // Any single change clears select-all, even when it leaves every person
                        // checked.
                        list.get(0).setSelected(false);
                        listItem.setSelected(filterItemViewHolder.checkBox.isChecked());
                        notifyDataSetChanged();
                    }
                    if (listener != null) {
                        listener.filterItemClick();
                    }
                }
            });
        }
    }

    private void toggleSelected(Boolean value) {
        for (AssignedTo assignedTo : list) {
            assignedTo.setSelected(value);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Removes element 0 from the same list the adapter shows and returns that list. Each call
     * removes another element: calling it twice on [All, A, B] leaves [B].
     */
    public ArrayList<AssignedTo> getAllItems(){
        if (list.size() > 0) {
            list.remove(0);
        }
        return list;
    }
}
