/*
 * Shows string suggestions for an autocomplete field and narrows them by a case-insensitive
 * substring match. Two lists work together: fullList is what getCount, getItem and getView read,
 * while mOriginalValues is a copy taken in the constructor that the filter searches. Because the
 * filter searches that copy, each query starts from the complete set instead of narrowing the
 * previous result. The filter builds a new list on its worker pass, and publishResults swaps it
 * into fullList and notifies the view. getView renders row 0 differently from the other rows.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    private List<String> fullList;
    private ArrayList<String> mOriginalValues;
    private ArrayFilter mFilter;
    private Context mContext;

    /**
     * The displayed list is the caller's own list until the first filter result replaces it, while
     * the search base is a separate copy taken here.
     */
    public AutoCompleteAdapter(Context context, int itemResourceId, int resource, List<String> items) {
        this.fullList = items;
        mOriginalValues = new ArrayList<String>(fullList);
        this.mContext = context;
    }

    public int getCount() {
        return fullList.size();
    }

    public String getItem(int position) {
        return fullList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Shared by every row: each getView call overwrites it with the holder of the row being bound
     * before using it.
     */
    ViewHolder viewHolder = null;

    /**
     * Caches the two text views of an inflated row so a recycled row does not need to look them up
     * again; getView only writes to text.
     */
    public class ViewHolder {
        TextView text;
        private TextView yes;

        public ViewHolder(TextView text, TextView yes) {
            this.text = text;
            this.yes = yes;
        }

        public TextView getText() {
            return text;
        }

        public void setText(TextView text) {
            this.text = text;
        }

        public TextView getYes() {
            return yes;
        }

        public void setYes(TextView yes) {
            this.yes = yes;
        }
    }

    /**
     * A recycled convertView already carries its holder in its tag, so inflation and lookups
     * happen only when no view is offered.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        LayoutInflater vi = LayoutInflater.from(mContext);
        String p = getItem(position);
        if (v == null) {
            v = vi.inflate(R.layout.completion_hint_view, parent, false);
            TextView txtView = v.findViewById(R.id.text1);
            TextView txtYes = v.findViewById(R.id.txtYes);
            viewHolder = new ViewHolder(txtView, txtYes);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();

        }

        // Every row except the first shows its suggestion text as is, in gray.
        if (position != 0) {
            viewHolder.getText().setTextColor(mContext.getResources().getColor(R.color.ht_gray_color));
            viewHolder.getText().setText(fullList.get(position));
        } else {
            // The first row is the "add custom" entry
            String mainTxt = "'" + fullList.get(position) + "'";
            mainTxt = mainTxt.replace(fullList.get(position), "<font color='" + mContext.getResources().getColor(R.color.app_color) + "'>" + fullList.get(position) + "</font>");
            String enterStr = mContext.getResources().getString(R.string.add_custom);
            // Row 0 does not show its own entry; it shows the add_custom string, colored through
            // an HTML font tag that Html.fromHtml turns into styled text.
            String finalText = "<font color='" + mContext.getResources().getColor(R.color.app_color) + "'>" + enterStr + "</font>";
            viewHolder.getText().setTextColor(mContext.getResources().getColor(R.color.black_divider));
            viewHolder.getText().setText(Html.fromHtml(finalText));
        }
        return v;
    }

    /**
     * A filter which searches the original values in memory
     */
    public Filter getFilter() {
        // Created on first request, so every caller gets the same filter instance.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
     * publishResults touches fullList.
     */
    private class ArrayFilter extends Filter {

        private Object lock = new Object();

        /**
         * Keeps the values containing the typed text, ignoring case
         */
        @Override
        protected FilterResults performFiltering(CharSequence filterName) {
            FilterResults result = new FilterResults();

            // Rebuilds the search base from the displayed list if it is missing.
            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<String>(fullList);
                }
            }

            // A null or empty query returns a copy of the whole search base, so clearing the field
            // brings back every suggestion.
            if (filterName == null || filterName.length() == 0) {
                synchronized (lock) {
                    ArrayList<String> list = new ArrayList<String>(mOriginalValues);
                    result.values = list;
                    result.count = list.size();
                }
            } else {
                // Despite the name, the match is a substring match after lowercasing both sides:
                // "PRO" matches "Ibuprofen".
                String prefixString = filterName.toString().toLowerCase();

                ArrayList<String> values = mOriginalValues;
                int count = values.size();

                // Sized to the full count because no more than every entry can match.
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
            // Null values become an empty list, so getCount never reads a null list.
            if (results.values != null) {
                fullList = (ArrayList<String>) results.values;
            } else {
                fullList = new ArrayList<String>();
            }
            // A result with no matches calls notifyDataSetInvalidated instead, telling the
            // attached view the data is no longer valid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
