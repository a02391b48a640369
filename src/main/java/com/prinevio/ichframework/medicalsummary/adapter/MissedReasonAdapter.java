/*
 * Lists missed-dose reasons, one row per MissedReasonActiveMedModel, and shows each reason and its
 * count in two text views of missed_reason_layout_item. The adapter keeps the caller's list as
 * given and reads rows from it by position. Changes the caller makes to that list appear once the
 * adapter is notified.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prinevio.ichframework.medicalsummary.msinterface.TabsInterface;

import java.util.List;

public class MissedReasonAdapter extends RecyclerView.Adapter<MissedReasonAdapter.MyViewHolder> {

    private final List<MissedReasonActiveMedModel> tabsList;
    private int selectedPos = 0;
    TabsInterface listener;

    public MissedReasonAdapter(List<MissedReasonActiveMedModel> moviesList,
                               Context context) {
        this.tabsList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.missed_reason_layout_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The model at the bound position supplies both texts; getCount's result goes straight to
        // setText.
        MissedReasonActiveMedModel tabsModel = tabsList.get(position);
        holder.txtReason.setText(tabsModel.getReason());
        holder.txtTimeReport.setText(tabsModel.getCount());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because size is called on it; an empty list shows no rows.
        return tabsList.size();
    }

    /**
     * Finds the reason and count text views once per inflated row, so binding only sets their
     * text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        final TextView txtReason;
        final TextView txtTimeReport;

        MyViewHolder(View view) {
            super(view);

            txtReason = (TextView) view.findViewById(R.id.txtReason);
            txtTimeReport = (TextView) view.findViewById(R.id.txtTimeReport);
        }
    }
}
