package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.healthtracker.model.History;

import java.util.ArrayList;

/**
 * Shows health tracker history entries in a RecyclerView and passes the tapped History to an
 * OnItemClickListener.
 */
public class CustomHistoryListAdapter extends RecyclerView.Adapter<CustomHistoryListAdapter.ViewHolder> {

    private Context context;
    /**
     * The list is held by reference and not copied, so changes made by the caller show up only
     * after a notify call.
     */
    private ArrayList<History> historyList;
    private OnItemClickListener mListener;
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public TextView historyTime;
        public ImageView symptomIcon;
        public RelativeLayout itemContaner;


        public ViewHolder(View v) {
            super(v);

            titleTextView = v.findViewById(R.id.title);
            historyTime = v.findViewById(R.id.history_time);
            symptomIcon = v.findViewById(R.id.symptom_icon);
            itemContaner = v.findViewById(R.id.item_container);
        }

    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public CustomHistoryListAdapter(Context context, ArrayList<History> historyList, OnItemClickListener mListener) {
        this.historyList = historyList;
        this.context = context;
        this.mListener = mListener;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public CustomHistoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                           int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.health_tracker_history_list_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // The History is captured as a final local so the click listener reports the entry bound
        // here, even after the holder is recycled.
        final History history = historyList.get(position);

        holder.titleTextView.setText(history.getTitle());
        holder.historyTime.setText(history.getDate());

        // A null or empty image URL falls back to the bundled placeholder, so a recycled holder
        // never keeps the previous row's icon.
        if(history.getImageUrl() == null || history.getImageUrl().equals("")) {
            holder.symptomIcon.setImageResource(R.drawable.ht_icon_placeholder);
        } else {
            Utils.setHtIconImage(Utils.ImageLoader(context), holder.symptomIcon, history.getImageUrl());
        }

        holder.itemContaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is called without a null check, so the constructor must be given a
                // non-null listener.
                mListener.onItemClicked(history);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Callback for taps on a row's item container, given the History bound to that row.
     */
    public interface OnItemClickListener {
        public void onItemClicked(History history);
    }
}
