/*
 * Binds guidance history entries to rows showing a title, a short date and a value with its unit.
 * Tapping a row's details area builds a list of guidance entries and starts VitalGuidanceActivity
 * with it under the "data" extra. A blood pressure row that has a guidance list sends that whole
 * list after sorting it; any other row sends a one-item list holding its single guidance, titled
 * with the row's title.
 */
package com.prinevio.vitals.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.prinevio.vitals.model.VitalGuidanceHistoryModel;
import com.prinevio.vitals.model.VitalGuidanceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VitalGuidanceHistoryAdapter extends  RecyclerView.Adapter<VitalGuidanceHistoryAdapter.ViewHolder> {

    private ArrayList<VitalGuidanceHistoryModel> guidanceList;
    private Context context;

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView vitalName;
        public TextView dateTv;
        public TextView value;
        public LinearLayout vitalDetailsLayout;

        public ViewHolder(View view) {
            super(view);
            vitalName = (TextView)view.findViewById(R.id.vitalName);
            dateTv = (TextView)view.findViewById(R.id.dateTv);
            value = (TextView)view.findViewById(R.id.value);
            vitalDetailsLayout=(LinearLayout)view.findViewById(R.id.guidanceDetails);
        }
    }

    public VitalGuidanceHistoryAdapter(Context context, ArrayList<VitalGuidanceHistoryModel> list) {
        this.guidanceList = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vital_guidance_history_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final VitalGuidanceHistoryModel model = guidanceList.get(position);
        final VitalGuidanceModel vitalGuidanceModel = model.getGuidance();
        final String title = model.getTitle();
        // The title is shown only when a vital is present; a recycled holder has its text
        // cleared when these fields are null.
        if (model.getVital() != null)
            holder.vitalName.setText(title);
        else
            holder.vitalName.setText("");
        if (model.getDate() != null) {
            String date = DateUtils.getDateTimeInShortFormat(model.getDate());
            holder.dateTv.setText(date);
        } else {
            holder.dateTv.setText("");
        }
        if (model.getValue() != null) {
            // Value and unit are joined by a space, e.g. "120" and "mmHg" give "120 mmHg".
            String vitalValue = model.getValue() + " " + model.getUnit();
            holder.value.setText(vitalValue);
        } else {
            holder.value.setText("");
        }
        // A row with no vital is handled like any non blood pressure row on tap.
        holder.vitalDetailsLayout.setOnClickListener(v -> {
            ArrayList<VitalGuidanceModel> list = new ArrayList<>();
            // The constant is the receiver, so a null vital is simply not equal and does not
            // throw.
            if ("BloodPressure".equalsIgnoreCase(model.getVital()) && model.getGuidanceList() != null) {
                list = model.getGuidanceList();
                // Sorts the model's own list in place, descending by display value compared as
                // text, ignoring case; "90/60" comes before "120/80" because '9' is greater than
                // '1'.
                Collections.sort(list, new Comparator<VitalGuidanceModel>() {
                    @Override
                    public int compare(VitalGuidanceModel e1, VitalGuidanceModel e2) {
                        return e2.getVitalDisplyValue().compareToIgnoreCase(e1.getVitalDisplyValue());
                    }
                });
            }
            else {
                // Sets the title on the shared model; VitalGuidanceFragment uses the first entry's
                // title as its header.
                vitalGuidanceModel.setTitle(title);
                list.add(vitalGuidanceModel);
            }
            callVitalGuidanceActivity(list);
        });

    }

    private void callVitalGuidanceActivity(ArrayList<VitalGuidanceModel> list) {
        Intent intent = new Intent();
        // The ArrayList goes in as a Serializable extra, and VitalGuidanceFragment casts it back
        // to a list of VitalGuidanceModel. No "title" extra is set, so VitalGuidanceActivity
        // forwards null for it.
        intent.putExtra("data", list);
        intent.setClass(context, VitalGuidanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return guidanceList.size();
    }
}
