/*
 * Backs a RecyclerView that lists CCMHistory entries, one row per entry, each showing its month
 * and year joined by a space. Rows are display only: binding sets the text and tags the label with
 * its position, and no listeners are installed.
 */
package com.prinevio.ichframework.medicalsummary.edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.CCMHistory;

import java.util.List;

public class CcmHistoryAdapter extends
        RecyclerView.Adapter<CcmHistoryAdapter.MyViewHolder> {

    private List<CCMHistory> ccmHistoryList;
    private static CheckBox lastChecked = null;
    private static int lastCheckedPos = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView monthName;

        public MyViewHolder(View view) {
            super(view);


            // Holds the month and year label of the row.
            monthName = view.findViewById(R.id.monthName);

            monthName = view.findViewById(R.id.monthName);
        }
    }


    public CcmHistoryAdapter(List<CCMHistory> ccmHistoryList) {

        this.ccmHistoryList = ccmHistoryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ms_ccm_history_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CCMHistory options = ccmHistoryList.get(position);
        // String concatenation turns a null month or year into the text "null" instead of
        // throwing.
        holder.monthName.setText(options.getMonth() + " " + options.getYear());
        // The tag stores the adapter position at bind time as an Integer.
        holder.monthName.setTag(new Integer(position));

    }

    @Override
    public int getItemCount() {
        // No null check is made, so the list given to the constructor must be non-null.
        return ccmHistoryList.size();
    }

}
