/*
 * Backs a RecyclerView of month and year checkboxes that act as a single choice, which may also be
 * left empty. The month and year passed to the constructor mark the row that starts checked. A
 * click on a checkbox unchecks the previously checked box, stores the new month and year, and
 * reports them to the CcmComplexListener; unchecking reports nulls instead. Later binds check a
 * row only when it matches the stored month and year, so recycled rows show the latest choice.
 */
package com.prinevio.ichframework.medicalsummary.edit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.model.SelectOptions;
import com.prinevio.ichframework.medicalsummary.msinterface.CcmComplexListener;

import java.util.List;

public class CcmOptionsAdapter extends
        RecyclerView.Adapter<CcmOptionsAdapter.MyViewHolder> {

    private List<SelectOptions> optionsList;
    /**
     * Static, so the last checked box and its position are shared by every instance of this
     * adapter.
     */
    private static CheckBox lastChecked = null;
    private static int lastCheckedPos = 0;
    CcmComplexListener listener;
    /**
     * The chosen month and year; both become null once the user unchecks the chosen row.
     */
    String month, year;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CheckBox monthName;

        public MyViewHolder(View view) {
            super(view);
            monthName = view.findViewById(R.id.monthName);
        }
    }


    public CcmOptionsAdapter(List<SelectOptions> optionsList, CcmComplexListener listener, String month,
                             String year) {

        this.optionsList = optionsList;
        this.listener = listener;
        this.month = month;
        this.year = year;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ms_ccm_options_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final SelectOptions options = optionsList.get(position);
        holder.monthName.setText(options.getMonth() + " " + options.getYear());
        holder.monthName.setTag(new Integer(position));
        // equals is called on the option's month and year, so they must be non-null; a null stored
        // month or year just leaves the row unchecked.
        if (options.getMonth().equals(month) && options.getYear().equals(year)) {
            holder.monthName.setChecked(true);
            lastChecked = holder.monthName;
            lastCheckedPos = position;
        } else
            holder.monthName.setChecked(false);

        holder.monthName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // Reads the position from the tag set at bind time.
                int clickedPos = ((Integer) cb.getTag()).intValue();

                // isChecked already reflects the toggle caused by this click, so true means the
                // user has just picked this row.
                if (cb.isChecked()) {
                    // Only a different box that is still referenced gets unchecked here; its row
                    // is also shown unchecked on its next bind, because month and year have
                    // changed.
                    if (lastChecked != null && lastChecked != cb) {
                        lastChecked.setChecked(false);
                    }

                    lastChecked = cb;
                    lastCheckedPos = clickedPos;
                    month = options.getMonth();
                    year = options.getYear();
                    listener.selectedDate(options.getMonth(), options.getYear());
                } else {
                    // Unchecking leaves no row chosen and reports null for both month and year.
                    lastChecked = null;
                    month = null;
                    year = null;
                    listener.selectedDate(null, null);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return optionsList.size();
    }
}
