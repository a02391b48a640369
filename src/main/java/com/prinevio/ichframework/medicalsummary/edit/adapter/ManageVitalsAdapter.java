/*
 * Backs a RecyclerView of vitals, each row showing a title and a switch for whether the vital is
 * active. A switch change is passed to a ManageVitalsListener with the vital, the new state and
 * the row position; the adapter does not change the model itself. Mandatory vitals get a disabled
 * switch that shows their active state.
 */
package com.prinevio.ichframework.medicalsummary.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.listener.ManageVitalsListener;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.List;

public class ManageVitalsAdapter extends RecyclerView.Adapter<ManageVitalsAdapter.ManageVitalsAdapterViewHolder> {
    Context mContext;
    /**
     * May be null; getItemCount then returns 0.
     */
    private List<VitalsDataModel> mManageVitalsList;
    ManageVitalsListener listener;

    public class ManageVitalsAdapterViewHolder extends RecyclerView.ViewHolder {
        public final TextView mVitalsNameTv;
        public final SwitchCompat mSwitchCompact;

        public ManageVitalsAdapterViewHolder(View view) {
            super(view);
            mVitalsNameTv = view.findViewById(R.id.vitalName);
            mSwitchCompact = view.findViewById(R.id.vitalSelectionSwitch);
        }
    }

    public ManageVitalsAdapter(Context context, List<VitalsDataModel> list, ManageVitalsListener listener) {
        mManageVitalsList = list;
        mContext = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ManageVitalsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutIdForListItem = R.layout.ms_manage_vitals_list_item_view;
        LayoutInflater mInflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;
        View view = mInflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        return new ManageVitalsAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ManageVitalsAdapterViewHolder holder, int position) {
        VitalsDataModel vitalsDataModel = mManageVitalsList.get(position);
        // A null title leaves the text untouched, which on a recycled row still shows the previous
        // vital's title.
        if (vitalsDataModel.getTitle() != null) {
            holder.mVitalsNameTv.setText(vitalsDataModel.getTitle());
        }

        // The old listener is removed before setChecked, so restoring a recycled row's state is
        // not reported as a user change for another vital.
        holder.mSwitchCompact.setOnCheckedChangeListener(null);
        holder.mSwitchCompact.setChecked(vitalsDataModel.isActive());

        // Enabled is set in both branches because rows are recycled; a row reused from a mandatory
        // vital would otherwise stay disabled.
        if (vitalsDataModel.isMandatory())
            holder.mSwitchCompact.setEnabled(false);
        else
            holder.mSwitchCompact.setEnabled(true);


        // The lambda captures this bind's vital and position, so a toggle reports the entry that
        // was bound to the row when it was last bound.
        holder.mSwitchCompact.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.activeVital(vitalsDataModel.getVital(), isChecked, position);
        });
    }

    @Override
    public int getItemCount() {
        if (mManageVitalsList == null)
            return 0;
        return mManageVitalsList.size();
    }
}
