package com.selbevan.timeline.medication;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;
import com.selbevan.timeline.model.DataModel;
import com.selbevan.timeline.utils_tm.TimelineUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The medication doses of one timeline day with their status. A tapped dose opens the option
 * sheet, whose Taken and Missed report the dose; the day's summary line follows each change.
 */
public class TimeLineMedicationAdapter extends RecyclerView.Adapter<TimeLineMedicationAdapter.ViewHolder> {

    private final ArrayList<DataModel> medicationList;
    private final FragmentActivity activity;
    private final int parentPos;
    private final TextView txtDescription;

    public TimeLineMedicationAdapter(ArrayList<DataModel> medicationList, FragmentActivity activity, int parentPos, TextView txtDescription) {
        this.medicationList = medicationList;
        this.activity = activity;
        this.parentPos = parentPos;
        this.txtDescription = txtDescription;
        TimelineUtils.setMedicationString(activity, txtDescription, medicationList);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtContent, txtDate;

        ViewHolder(View view) {
            super(view);
            txtContent = view.findViewById(R.id.txtContent);
            txtDate = view.findViewById(R.id.txtDate);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.timeline_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final DataModel model = medicationList.get(position);
        holder.txtContent.setText(model.getContent(activity));
        holder.txtDate.setText(model.getStatus());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimelineUtils.optionDialogWindow(holder.getAdapterPosition(), activity, model, TimeLineMedicationAdapter.this);
            }
        });
    }

    @Override
    public int getItemCount() {
        return medicationList.size();
    }

    public void callTakenEvent(int position, DataModel model, String eventId) {
        reportDose(position, model, eventId, "Taken");
    }

    public void callMissedEvent(int position, DataModel model, String eventId) {
        reportDose(position, model, eventId, "Missed");
    }

    /**
     * Sends the new status of the dose; once the server accepts it the row and the summary are
     * updated and the activity's result carries the changed day's position and list.
     */
    private void reportDose(final int position, final DataModel model, String eventId, final String status) {
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("status", status);
        reqMap.put("reason", "");
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(activity).putMedicineTakenMissed(true,
                UserPreference.getUserData(activity).getSessionToken(), new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject response) {
                        if (response == null) {
                            return;
                        }
                        Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
                        if (response.optString("success").equals("1")) {
                            model.setStatus(status);
                            notifyItemChanged(position);
                            TimelineUtils.setMedicationString(activity, txtDescription, medicationList);
                            Intent result = new Intent().putExtra("parent_pos", parentPos).putExtra("medication_list", medicationList);
                            activity.setResult(Activity.RESULT_OK, result);
                        }
                    }
                }, eventId, reqMap);
    }
}
