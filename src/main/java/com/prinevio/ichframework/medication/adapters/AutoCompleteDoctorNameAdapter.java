/*
 * Supplies doctor entries to an autocomplete field, showing each one as "first last" and
 * suggesting those whose first or last name starts with the typed text, ignoring case.
 * ArrayAdapter keeps the passed list as its backing store, so the clear and add calls in
 * publishResults rewrite items itself. itemsAll keeps the full set for the filter to search. The
 * filter builds its matches on a worker pass, and publishResults then refills the adapter with
 * them.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.model.DoctorDetailModel;

import java.util.ArrayList;

public class AutoCompleteDoctorNameAdapter extends ArrayAdapter<DoctorDetailModel> {

    private final String MY_DEBUG_TAG = "CustomerAdapter";
    private ArrayList<DoctorDetailModel> items;
    private ArrayList<DoctorDetailModel> itemsAll;
    private int viewResourceId;

    public AutoCompleteDoctorNameAdapter(Context context, int viewResourceId, ArrayList<DoctorDetailModel> items) {
        super(context, viewResourceId, items);
        this.items = items;
        // A shallow clone: it holds the same DoctorDetailModel objects, but clearing the adapter's
        // list leaves it intact.
        this.itemsAll = (ArrayList<DoctorDetailModel>) items.clone();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the layout must contain a text1 view for the name to
            // appear.
            v = vi.inflate(viewResourceId, null);
        }
        // Reads from items, the same list ArrayAdapter counts, so positions line up with getCount.
        DoctorDetailModel customer = items.get(position);
        if (customer != null) {
            TextView customerNameLabel = (TextView) v.findViewById(R.id.text1);
            if (customerNameLabel != null) {
                customerNameLabel.setText(customer.getFirstName() + " " + customer.getLastName());
            }
        }
        return v;
    }



    Filter nameFilter = new Filter() {
        // Gives the text placed in the field when a suggestion is picked, in the same "first last"
        // form as the row label.
        public String convertResultToString(Object resultValue) {
            DoctorDetailModel customer = (DoctorDetailModel) resultValue;
            return customer.getFirstName() + " " + customer.getLastName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // A new suggestions list is built for each pass and handed out as the result, so a
                // new query never changes a previous result.
                ArrayList<DoctorDetailModel> suggestions = new ArrayList<DoctorDetailModel>();
                for (DoctorDetailModel customer : itemsAll) {
                    // The else-if adds an entry at most once even when both names match: "an" adds
                    // "Anna Anders" a single time.
                    if (customer.getFirstName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(customer);
                    } else if (customer.getLastName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(customer);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null query yields empty results with count 0, which publishResults ignores.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            ArrayList<DoctorDetailModel> filteredList = (ArrayList<DoctorDetailModel>) results.values;
            // With no matches nothing changes, so the previously shown suggestions stay in the
            // adapter.
            if (results != null && results.count > 0) {
                clear();
                for (DoctorDetailModel c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
