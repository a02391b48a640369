/*
 * Lists lab alert thresholds, one text row each, and reports row taps. Each bind turns the item's
 * boundary into a localized outside or within label, lets the item's getTextValue build the row
 * text from it, and sets a click listener that hands the bound item to the fragment's listener.
 * The two labels are read from resources on first view creation and cached in static fields shared
 * by every instance.
 */
package com.prinevio.ichframework.medicalsummary.lab.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabAlertThresholdsFragment;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;

import java.util.List;

public class LabAlertThresholdsRecyclerViewAdapter extends RecyclerView.Adapter<LabAlertThresholdsRecyclerViewAdapter.ViewHolder> {

    private static String OUTSIDE_BOUNDARY;
    private static String WITHIN_BOUNDARY;

    private final List<LabsModel.AlertThreshholds> mValues;
    private final LabAlertThresholdsFragment.OnListFragmentInteractionListener mListener;


    public LabAlertThresholdsRecyclerViewAdapter(List<LabsModel.AlertThreshholds> items, LabAlertThresholdsFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onCreateViewHolder always runs before any bind of the holder it creates, so both labels
        // are loaded before onBindViewHolder reads them.
        if (OUTSIDE_BOUNDARY == null) {
            OUTSIDE_BOUNDARY = parent.getResources().getString(R.string.outside_boundary);
        }
        if (WITHIN_BOUNDARY == null) {
            WITHIN_BOUNDARY = parent.getResources().getString(R.string.within_boundary);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ms_lab_alert_threshold_row_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        String boundaryValue = null;
        // A null or blank boundary passes null to getTextValue. Otherwise "outside" in any letter
        // case, such as "OUTSIDE", picks the outside label, and every other value, such as
        // "inside", picks the within label.
        if (holder.mItem.getBoundary() != null && holder.mItem.getBoundary().trim().length() != 0) {
            if (holder.mItem.getBoundary().equalsIgnoreCase("outside")) {
                boundaryValue = (OUTSIDE_BOUNDARY);
            } else {
                boundaryValue = (WITHIN_BOUNDARY);
            }
            boundaryValue = holder.mItem.getTextValue(boundaryValue);
        } else {
            boundaryValue = holder.mItem.getTextValue(null);
        }

        holder.mContentView.setText(boundaryValue);

        // The lambda reads holder.mItem at click time, so a recycled holder reports the item it
        // was last bound to.
        holder.mView.setOnClickListener(view -> {
            if (null != mListener) {
                mListener.onListFragmentInteraction(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // mValues is the caller's list itself, so changes the caller makes to it show up here
        // after a notify call.
        return mValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView mContentView;
        private LabsModel.AlertThreshholds mItem;

        private ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = view.findViewById(R.id.test);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
