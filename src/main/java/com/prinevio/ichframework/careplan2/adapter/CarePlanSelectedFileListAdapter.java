/*
 * Lists the names of files chosen for a care plan, each with a delete icon. A tap on the icon
 * passes the view and the row's adapter position to the listener set through
 * SetOnItemClickListener. The adapter itself removes nothing, so removal is left to the receiver,
 * which can then pass a new list to addFileInfo.
 */
package com.prinevio.ichframework.careplan2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.careplan2.model.CarePlanAttachedFileInfo;

import java.util.ArrayList;

public class CarePlanSelectedFileListAdapter extends RecyclerView.Adapter<CarePlanSelectedFileListAdapter.ViewHolder> {

    private ArrayList<CarePlanAttachedFileInfo> items;
    /**
     * Null until SetOnItemClickListener is called, and taps are ignored while it is null.
     */
    OnItemClickListener mItemClickListener;

    public CarePlanSelectedFileListAdapter(ArrayList<CarePlanAttachedFileInfo> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public CarePlanSelectedFileListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.care_plan_file_item, parent, false);
        return new CarePlanSelectedFileListAdapter.ViewHolder(v);
    }
    // Bind data to view
    @Override
    public void onBindViewHolder(@NonNull CarePlanSelectedFileListAdapter.ViewHolder holder, int position) {
        // Only the file name is bound; the delete icon is the same for every row.
        holder.tv_file_name.setText(items.get(position).getFileName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps in the given list by reference rather than copying it, then rebinds every row.
     */
    public void addFileInfo(ArrayList<CarePlanAttachedFileInfo> responseInfoArrayList) {
        this.items = responseInfoArrayList;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_file_name;
        ImageView tv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            // Only the delete icon takes taps; the file name does not.
            tv_delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition returns NO_POSITION (-1) when the holder is not tied to a
                // row, and that value is passed on unchecked.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    // Called when an item's delete icon is clicked
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // Assign the listener implementation
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
