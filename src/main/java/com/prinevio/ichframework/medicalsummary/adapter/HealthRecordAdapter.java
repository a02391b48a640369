/*
 * Supplies a RecyclerView with rows inflated from ms_health_record_list_item and always reports 20
 * rows, whatever the list holds. Each bind only wires the row's options icon so that a tap calls
 * callOptionsPopup on the listener, if one was given. The other views the holder looks up are left
 * as the layout inflates them.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.msinterface.HealthRecordListener;

import java.util.List;

public class HealthRecordAdapter extends RecyclerView.Adapter<HealthRecordAdapter.MyViewHolder> {

    private final List<String> moviesList;
    /**
     * Stays null when the one-argument constructor is used; the click handler checks for that, so
     * taps then do nothing.
     */
    private HealthRecordListener listener;

    public HealthRecordAdapter(List<String> moviesList, HealthRecordListener listener) {
        this.moviesList = moviesList;
        this.listener = listener;
    }

    public HealthRecordAdapter(List<String> moviesList) {
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ms_health_record_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (holder != null) {
            // Each bind sets a new listener, which replaces the one left on a recycled holder, so
            // each icon has one handler.
            holder.optionsIv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.callOptionsPopup();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count does not depend on moviesList, and onBindViewHolder never reads that list, so
        // positions 0 to 19 are bound even for a shorter or empty list.
        return 20;
    }

    /**
     * Finds the row's child views once per inflated layout, so binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView optionsIv;
        final ImageView documentImage;
        final TextView titleTv;
        final TextView dateProcessedTv;
        final TextView serviceDateTv;
        final TextView subTitleTv;

        MyViewHolder(View view) {
            super(view);

            optionsIv = (ImageView) view.findViewById(R.id.menuRight);
            documentImage = (ImageView) view.findViewById(R.id.documentImage);
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            subTitleTv = (TextView) view.findViewById(R.id.subTitleTv);
            dateProcessedTv = (TextView) view.findViewById(R.id.dateProcessedTv);
            serviceDateTv = (TextView) view.findViewById(R.id.serviceDateTv);
        }
    }
}
