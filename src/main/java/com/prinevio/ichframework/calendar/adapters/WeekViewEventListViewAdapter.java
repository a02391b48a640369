package com.prinevio.ichframework.calendar.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;

import java.util.ArrayList;

/**
 * The event list of the week view; rows look and behave as in {@link EventListViewAdapter}.
 */
public class WeekViewEventListViewAdapter extends EventListViewAdapter {

    public WeekViewEventListViewAdapter(ArrayList<GetupcomingEventModel> eventList, OnEventClickListener listener) {
        super(eventList, listener);
    }

    public static class ViewHolder extends EventListViewAdapter.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public EventListViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflateRow(parent));
    }
}
