/*
 * Shows a list of LabsModel rows with LabVH and adds one footer row after the last item; an empty
 * list shows neither rows nor a footer. It keeps the list it was given as mOriginalValues and
 * displays a separate working copy, mValues, which applyFilter rebuilds with either only alerting
 * labs or everything before redrawing the whole list. Each bind passes the shared listener and
 * graph collections to the holder and matches the swipe menu's height to the row's height.
 */
package com.prinevio.ichframework.medicalsummary.lab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabsFragment;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;

import java.util.ArrayList;
import java.util.List;

public class MsLabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * The displayed list; it always holds its own entries, so filtering never changes the caller's
     * list.
     */
    private List<LabsModel> mValues = new ArrayList<LabsModel>();
    /**
     * The same reference the caller passed in; it is not copied, so later changes the caller makes
     * to that list show up on the next applyFilter.
     */
    private final List<LabsModel> mOriginalValues;
    private final LabsFragment.OnListFragmentInteractionListener mListener;
    private Context ctx;
    private List<GraphCollections> graphCollections;

    public MsLabAdapter(List<LabsModel> items, List<GraphCollections> graphCollections, LabsFragment.OnListFragmentInteractionListener listener) {
        if (items != null)
            mValues.addAll(items);
        mOriginalValues = items;
        mListener = listener;
        this.graphCollections=graphCollections;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret;
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ms_lab_row_container_new, parent, false);
                // The context is captured from the inflated row, and isDoctorApp is decided once
                // for each holder created.
                ctx = view.getContext();
                boolean isDoctorApp= Utility.isDoctorApp(ctx);

                ret=new LabVH(view,isDoctorApp);
                break;
            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_list_footer, parent, false);
                ret=new FooterViewHolder(view);
                break;
            default:
                // Only the two declared view types are produced, so this branch is reached only if
                // getItemViewType changes.
                ret=null;
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if(holder1 instanceof LabVH) {
            LabVH holder = (LabVH) holder1;
            holder.addListener(mListener);
            holder.data=mValues.get(position);
            holder.setData(mValues.get(position),graphCollections);
            // post defers the measurement until after layout, when rowView has its real height, so
            // the swipe menu behind it can take that height.
            holder.rowView.post(() -> {
                int height = holder.rowView.getMeasuredHeight();
                PlanOfCareUtility.setSwipeLayoutHeight(holder.mSwipeLayout, height);
            });
            // A new listener replaces the old one on each bind. It passes the position captured at
            // bind time and calls mListener without a null check, so a listener must have been
            // supplied to the constructor.
            holder.imgAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAlertImageListener(holder.data,position);

                }
            });

        }
    }

    /**
     * A null original list leaves the current rows unchanged.
     */
    public void applyFilter(LabsFragment.AlertFilter filter) {
        if (mOriginalValues == null)
            return;
        if (filter == LabsFragment.AlertFilter.AlertableLabs) {
            List<LabsModel> filteredValuesList = new ArrayList<>();
            // Iterates mOriginalValues, which is non-null here since a null list returns early.
            for (LabsModel labsModel : mOriginalValues) {
                if (labsModel.isAlert()) {
                    filteredValuesList.add(labsModel);
                }
            }
            mValues.clear();
            mValues.addAll(filteredValuesList);
            notifyDataSetChanged();
        }
        else {
            // Any filter other than AlertableLabs restores every original entry.
            mValues.clear();
            mValues.addAll(mOriginalValues);
            notifyDataSetChanged();
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer only when there are rows: 3 labs give 4 items with the
        // footer at position 3, and 0 labs give 0 items.
        return mValues!=null ? mValues.size()==0 ? 0 : mValues.size() + 1 : 0;
    }

    /**
     * Counts lab rows only, leaving out the footer.
     */
    public int getActualItemCount() {
        return mValues == null ? 0 : mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * The footer's position is the one just past the last lab row, which is mValues.size().
     */
    private boolean isPositionFooter(int position) {
        return position == mValues.size();
    }

}
