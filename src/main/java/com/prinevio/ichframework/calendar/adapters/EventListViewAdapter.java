package com.prinevio.ichframework.calendar.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.CalendarUtil;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;

import java.util.ArrayList;

/**
 * The calendar's event list: type icon, title, date and time of each event. A tap reports the
 * event to the listener; a long press fetches the event's ICS file.
 */
public class EventListViewAdapter extends RecyclerView.Adapter<EventListViewAdapter.ViewHolder> {

    public interface OnEventClickListener {
        void onEventClick(GetupcomingEventModel event);
    }

    protected final ArrayList<GetupcomingEventModel> eventList;
    private final OnEventClickListener listener;

    public EventListViewAdapter(ArrayList<GetupcomingEventModel> eventList, OnEventClickListener listener) {
        this.eventList = eventList;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView txtDateTime, txtTitle, txtTime;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            txtDateTime = view.findViewById(R.id.txtDateTime);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtTime = view.findViewById(R.id.txtTime);
        }
    }

    protected View inflateRow(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.calnew_event_list_item, parent, false);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflateRow(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        CalendarUtil.bindView(holder, position, eventList, !(holder instanceof WeekViewEventListViewAdapter.ViewHolder));
        final GetupcomingEventModel event = eventList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEventClick(event);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CalendarUtil.getDownloadedICSFIle(event, v.getContext());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }
}
