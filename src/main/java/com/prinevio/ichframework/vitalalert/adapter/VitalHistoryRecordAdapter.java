/*
 * Lists past readings of one vital in a RecyclerView. setData supplies the rows and a title that
 * is later stamped onto guidance items. A row can open a guidance screen or, when deleting is
 * allowed, confirm and send a delete request. A successful delete keeps the row but marks it
 * deleted, so it shows greyed with a deleted label. A blood pressure row whose id is "a/b" is
 * deleted with two requests in sequence, and the diastolic id is shared through a field.
 */
package com.prinevio.ichframework.vitalalert.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.vitalalert.model.VitalHistory;
import com.prinevio.ichframework.vitalalert.webservice.VitalAlertWebservice;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.prinevio.vitals.model.VitalGuidanceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VitalHistoryRecordAdapter extends RecyclerView.Adapter<VitalHistoryRecordAdapter.MyViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private List<VitalHistory> list = new ArrayList<>();
    private String title;
    private Context mContext;
    private static String DELETED = "deleted";
    /**
     * When false, the delete icon is hidden on every row, including rows that are not deleted.
     */
    private boolean isActive;
    /**
     * Set by handleDeleteAPI and read later in callSystolicDeleteRequest's response callback, so a
     * delete started meanwhile overwrites it.
     */
    private String diastolicId = "";

    public VitalHistoryRecordAdapter(Context mContext, boolean isActive) {
        this.mContext = mContext;
        this.isActive = isActive;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView valueTv, dateTv, statusDeletedTv;
        public ImageView deleteIcon, vitalGuidanceIcon;

        public MyViewHolder(View view) {
            super(view);
            valueTv = (TextView) view.findViewById(R.id.tv_value);
            dateTv = (TextView) view.findViewById(R.id.tv_date);
            deleteIcon = (ImageView) view.findViewById(R.id.ib_delete);
            vitalGuidanceIcon = view.findViewById(R.id.vital_guidance);
            statusDeletedTv = view.findViewById(R.id.tv_status_deleted);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vital_history_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Replaces the list reference, not its contents, and redraws every row.
     */
    public void setData(List<VitalHistory> list, String title) {
        this.list = list;
        this.title = title;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final VitalHistory history = list.get(position);
        holder.dateTv.setText(history.getDate());
        // Values with a slash, such as "120/80", are shown unformatted. Only single numbers go
        // through localNumberFormat.
        if (!history.getValue().contains("/")) {
            holder.valueTv.setText(String.format("%s %s", Utils.localNumberFormat(history.getValue()), history.getUnit()));
        } else {
            holder.valueTv.setText(String.format("%s %s", history.getValue(), history.getUnit()));
        }
        // The position is stored on the icon and read back on click, so the listener works with
        // the position from the latest bind.
        holder.deleteIcon.setTag(position);
        // Both branches set every styled view, because recycled holders keep the look of the row
        // they showed before.
        if (history.getStatus().equalsIgnoreCase(DELETED)) {
            holder.statusDeletedTv.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.dateTv.setTextColor(ContextCompat.getColor(mContext, R.color.black_CC));
            holder.valueTv.setTextColor(ContextCompat.getColor(mContext, R.color.black_CC));
            holder.vitalGuidanceIcon.setEnabled(false);
            holder.vitalGuidanceIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.black_CC), PorterDuff.Mode.SRC_IN);
        } else {
            holder.statusDeletedTv.setVisibility(View.INVISIBLE);
            holder.dateTv.setTextColor(ContextCompat.getColor(mContext, R.color.black_33));
            holder.valueTv.setTextColor(ContextCompat.getColor(mContext, R.color.black_33));
            holder.vitalGuidanceIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.black_66), PorterDuff.Mode.SRC_IN);
            holder.vitalGuidanceIcon.setEnabled(true);
            if (!isActive) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
        }

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteHistory((Integer) view.getTag());
            }
        });

        holder.vitalGuidanceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows without guidance never get here, because the icon is hidden below. The
                // title is written into each shared guidance model before they are passed on.
                if (history.getGuidanceList().size() > 0) {
                    ArrayList<VitalGuidanceModel> guidanceList = history.getGuidanceList();

                    for (int i = 0; i < guidanceList.size(); i++) {
                        guidanceList.get(i).setTitle(title);
                    }

                    callVitalGuidanceActivity(guidanceList);
                }
            }
        });

        // A null list counts as empty and hides the icon.
        if (history.getGuidanceList() != null && history.getGuidanceList().size() > 0) {
            holder.vitalGuidanceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vitalGuidanceIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The list travels in the intent under the key "data".
     */
    private void callVitalGuidanceActivity(ArrayList<VitalGuidanceModel> list) {
        Intent intent = new Intent();
        intent.putExtra("data", list);
        intent.setClass(mContext, VitalGuidanceActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void deleteHistory(final int pos) {
        // The buttons are swapped on purpose: "No" is the positive button and only closes the
        // dialog. "Yes" is the negative button and starts the delete.
        new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();

            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();

                handleDeleteAPI(pos);
            }
        }).setTitle(mContext.getString(R.string.delete)).setSubTitle(mContext.getString(R.string.are_you_sure_delete_text)).setNegativeButton(mContext.getString(R.string.yes)).setPositiveButton(mContext.getString(R.string.no)).showDialog();
    }

    private void handleDeleteAPI(int pos) {
        String id = list.get(pos).getId();
        // Example: id "12/13" gives systolic id "12" and diastolic id "13". Both are present, so
        // "12" is deleted first and "13" only after that succeeds. "12/" gives only "12", which
        // goes through the single delete.
        if (id.contains("/")) {
            // Systolic and diastolic
            String ids[] = id.split("/");
            String str_id = "";

            if (ids.length > 0) {
                str_id = ids[0];
            }
            diastolicId = "";
            if (ids.length > 1) {
                diastolicId = ids[1];
            }

            // If both parts are empty, as for id "/", no request is sent.
            if (!str_id.isEmpty() && !diastolicId.isEmpty()) {
                callSystolicDeleteRequest(pos, str_id);
            } else if (!str_id.isEmpty()) {
                callDeleteRequest(pos, str_id);
            } else if (!diastolicId.isEmpty()) {
                callDeleteRequest(pos, diastolicId);
            }
        } else {
            callDeleteRequest(pos, id);
        }

    }

    private void callDeleteRequest(final int pos, String id) {
        VitalAlertWebservice.getInstance(mContext).deleteVitalHistory(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject results) {
                if (results != null) {
                    // The row is only marked deleted, not removed, so positions stay valid and the
                    // row shows the deleted label. Any other answer is ignored without a message.
                    if (results.optInt("success") == 1) {
                        VitalHistory history = list.get(pos);
                        history.setStatus(DELETED);
                        list.set(pos, history);
                        notifyDataSetChanged();
                        Toast.makeText(mContext, mContext.getString(R.string.deleted_successfully), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, id, AppSharedPref.getDoctorPatient(mContext));
    }

    private void callSystolicDeleteRequest(final int pos, String id) {
        VitalAlertWebservice.getInstance(mContext).deleteVitalHistory(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject results) {
                if (results != null) {
                    if (results.optInt("success") == 1) {
                        // The diastolic delete runs only after the systolic one succeeds. It reads
                        // the shared field at this point, not at the time the delete was started.
                        callDeleteRequest(pos, diastolicId);
                    }
                }
            }
        }, id, AppSharedPref.getDoctorPatient(mContext));
    }
}
