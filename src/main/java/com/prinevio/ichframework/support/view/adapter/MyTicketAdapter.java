/*
 * Binds support tickets to list rows showing a localized status, a short update date and the
 * subject, and reports row taps to an iNotificationListener as adapter positions. setData swaps in
 * a new list and sorts it newest first by update time. The constructor keeps the list in the order
 * it was given.
 */
package com.prinevio.ichframework.support.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.support.view.interface_api.iNotificationListener;
import com.prinevio.ichframework.support.view.model.myticketmodel.Tickets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyTicketAdapter extends RecyclerView.Adapter<MyTicketAdapter.ViewHolder> {
    ArrayList<Tickets> myTicketModels;
    iNotificationListener listener;
    Context context;

    /**
     * The list is sorted in place, so the caller's list is reordered too. setData does not notify,
     * so the caller must call notifyDataSetChanged afterwards, as the fragment does.
     */
    public void setData(ArrayList<Tickets> myTicketModels){
        this.myTicketModels = myTicketModels;
        sortListAccordingToDate(myTicketModels);
    }
    public MyTicketAdapter(ArrayList<Tickets> myTicketModels, iNotificationListener listener){
        this.myTicketModels = myTicketModels;
        this.listener = listener;
    }


    /**
     * Sorts descending by parsed updated_at. Comparing rhs to lhs puts a ticket updated later
     * ahead of one updated earlier. If either date fails to parse, the pair compares as equal.
     */
    private void sortListAccordingToDate(ArrayList<Tickets> list) {
        Collections.sort(list, new Comparator<Tickets>() {
            @Override
            public int compare(Tickets lhs, Tickets rhs) {
                if(DateUtils.getDateFromServerFormat(lhs.getUpdated_at()) != null && DateUtils.getDateFromServerFormat(rhs.getUpdated_at()) != null){
                    return DateUtils.getDateFromServerFormat(rhs.getUpdated_at()).compareTo(DateUtils.getDateFromServerFormat(lhs.getUpdated_at()));
                }
                return 0;
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent here and used during binding to read the status
        // strings. RecyclerView always creates a holder before binding one, so it is set by then.
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_my_ticket_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tickets myTicketModel = myTicketModels.get(position);

        TextView txtDate = holder.txtDate;
        TextView txtStatus = holder.txtStatus;
        TextView txtFeedback = holder.txtFeedback;

        String status = myTicketModel.getStatus();

        // Matches the four known statuses ignoring case and shows their localized strings; any
        // other status shows an empty label.
        if (status.equalsIgnoreCase("Open")) {
            status = context.getString(R.string.open);
        }else if (status.equalsIgnoreCase("Closed")) {
            status = context.getString(R.string.Closed);
        }
        else if (status.equalsIgnoreCase("Pending")) {
            status = context.getString(R.string.pending);
        }
        else if (status.equalsIgnoreCase("Solved")) {
            status = context.getString(R.string.Solved);
        }else{
            status= "";
        }

        txtStatus.setText(status);
        txtDate.setText(DateUtils.getShortDateFormat(myTicketModel.getUpdated_at()));
        txtFeedback.setText(myTicketModel.getSubject());

    }

    @Override
    public int getItemCount() {
        return myTicketModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDate;
        public TextView txtStatus;
        public TextView txtFeedback;
        public ImageView imgStatus;
        public LinearLayout layoutView;

        public ViewHolder(View view) {
            super(view);

            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            txtFeedback = (TextView) view.findViewById(R.id.txtFeedback);
            layoutView = (LinearLayout)view.findViewById(R.id.layoutView);


            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the current adapter position. The fragment uses it to index its own
                    // ticket list, which it keeps equal to this adapter's data.
                    listener.callback(getAdapterPosition());
                }
            });
        }
    }
}
