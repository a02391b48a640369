/*
 * RecyclerView counterpart of the string suggestion adapter, with the same pair of lists. fullList
 * is what the adapter binds and counts, and mOriginalValues is a copy taken at construction that
 * the filter searches. The filter runs a case-insensitive substring match on a worker pass.
 * publishResults then swaps the result into fullList and redraws, even when nothing matched. The
 * row layout is picked in onCreateViewHolder from the text of a list entry.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteRecyclerViewAdapter extends RecyclerView.Adapter<AutocompleteRecyclerViewAdapter.ViewHolder> implements Filterable {

    private List<String> fullList;
    private ArrayList<String> mOriginalValues;
    private AutocompleteRecyclerViewAdapter.ArrayFilter mFilter;
    private Context mContext;


    public AutocompleteRecyclerViewAdapter(Context context, int itemResourceId, int resource, List<String> items) {
        this.fullList = items;
        mOriginalValues = new ArrayList<String>(fullList);
        this.mContext = context;
    }

    /**
     * Looks up the same two view ids in whichever layout onCreateViewHolder inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView text, yes;

        public ViewHolder(View pView) {
            super(pView);
            text = pView.findViewById(R.id.text1);
            yes = pView.findViewById(R.id.txtYes);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflaterd = LayoutInflater.from(parent.getContext());
        // viewType is used as an index into fullList: an entry containing "custom"
        // (case-sensitive) gets the hint layout, any other the simple item layout.
        if (fullList.get(viewType).contains("custom")) {
            View view = inflaterd.inflate(R.layout.completion_hint_view, parent, false);
            return new ViewHolder(view);
        } else {
            View view = inflaterd.inflate(R.layout.my_medication_simple_spinner_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TextView txtView = holder.text;
        TextView txtYes = holder.yes;

        // Only the text view is filled, with the entry's string unchanged.
        txtView.setText(fullList.get(position));
    }

    @Override
    public int getItemCount() {
        return fullList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to RecyclerView.Adapter, which returns 0 for every position, so all rows share
        // one view type and onCreateViewHolder reads entry 0.
        return super.getItemViewType(position);
    }

    /**
     * A filter which searches the original values in memory
     */
    public Filter getFilter() {
        // Created once and reused for every later call.
        if (mFilter == null) {
            mFilter = new AutocompleteRecyclerViewAdapter.ArrayFilter();
        }
        return mFilter;
    }

    /**
     * The lock only guards building copies of the search base; the substring loop reads
     * mOriginalValues without it.
     */
    private class ArrayFilter extends Filter {

        private Object lock = new Object();

        /**
         * Keeps the values containing the typed text, ignoring case
         */
        @Override
        protected FilterResults performFiltering(CharSequence filterName) {
            FilterResults result = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<String>(fullList);
                }
            }

            // A null or empty query returns the whole search base, so clearing the text restores
            // all entries.
            if (filterName == null || filterName.length() == 0) {
                synchronized (lock) {
                    ArrayList<String> list = new ArrayList<String>(mOriginalValues);
                    result.values = list;
                    result.count = list.size();
                }
            } else {
                // Lowercases both sides and tests containment: "asp" matches "Aspirin".
                String prefixString = filterName.toString().toLowerCase();

                ArrayList<String> values = mOriginalValues;
                int count = values.size();

                ArrayList<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    String value = values.get(i);
                    String valueText = value.toLowerCase();

                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                    }
                }

                result.values = newValues;
                result.count = newValues.size();
            }

            return result;
        }

        /**
         * Publishes results for displaying
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Null values become an empty list so getItemCount and binding still work.
            if (results.values != null) {
                fullList = (ArrayList<String>) results.values;
            } else {
                fullList = new ArrayList<String>();
            }
            // Called whatever the count, so a query with no matches empties the shown list.
            notifyDataSetChanged();
        }
    }
}
