/*
 * Lists pillbox taken-history entries in a RecyclerView, with each row showing a time label, a
 * dose-and-reason line and a comment. The adapter's delete flag changes how rows are shown: the
 * label becomes a short date-time and the row's swipe drag is locked. In every row the missed
 * button is relabelled as a delete button. A tap on it opens a confirmation dialog and then sends
 * a delete request for that entry. The holder's callback removes the row from the shared list,
 * sets a result on the hosting Activity and closes that Activity once the list is empty, so
 * mContext must be an Activity.
 */
package com.prinevio.ichframework.medication.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.document.swipereveallayout.ViewBinderHelper;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.TakenReasonActivity;
import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class SeeAllRecyclerViewAdapter extends RecyclerView.Adapter<SeeAllRecyclerViewAdapter.ViewHolder> {
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    /**
     * The caller's own list is stored, not a copy, so deletions made by the callback shrink the
     * caller's list too.
     */
    private final ArrayList<PillboxTakenHistoryModel> mValues;
    private Context mContext;

    int pos;
    boolean isOpen;
    /**
     * False unless the three-argument constructor sets it.
     */
    private boolean isDeleteOptionAvailable;

    /**
     * Leaves the delete flag false, so rows show only the time and their drag lock is never set
     * here.
     */
    public SeeAllRecyclerViewAdapter(ArrayList<PillboxTakenHistoryModel> items, Context context) {
        mValues = items;
        mContext = context;
    }

    public SeeAllRecyclerViewAdapter(ArrayList<PillboxTakenHistoryModel> items, Context context, boolean isDeleteOptionAvailable) {
        mValues = items;
        mContext = context;
        this.isDeleteOptionAvailable = isDeleteOptionAvailable;
    }


    @Override
    public SeeAllRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_see_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SeeAllRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // By default the label is just the time, converted from the server date format by
        // DateUtils.
        String timeString = DateUtils.getTimeStringFromServerFormat(holder.mItem.getDate());

        // With the delete flag on, the swipe layout's drag is locked and the label is replaced by
        // DateUtils' short date-time form.
        if (isDeleteOptionAvailable) {
            if (holder.swipeRevealLayout != null)
                holder.swipeRevealLayout.setLockDrag(true);
            timeString = DateUtils.getDateTimeInShortFormat(holder.mItem.getDate());
        }
        holder.txtTime.setText(timeString);


        // For a label of 08:30, dosage 2 and reason Nausea this builds "08:30 - <doses1>: 2,
        // <reason>: Nausea"; the reason part is added only when Utils.isEmpty reports the reason
        // as non-empty.
        String reason = timeString + " - " + mContext.getResources().getString(R.string.doses1) + ": " + holder.mItem.getDosage();
        if (!Utils.isEmpty(holder.mItem.getReason()))
            reason = reason + ", " + mContext.getResources().getString(R.string.reason) + ": " + holder.mItem.getReason();

        holder.txtReason.setText(reason);
        holder.txtComments.setText(holder.mItem.getComment());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public PillboxTakenHistoryModel mItem;
        int pos;
        CustomFontTextView txtReason;
        CustomFontTextView txtTime;
        CustomFontTextView txtComments;
        CustomFontTextView txtTaken;
        CustomFontTextView txtMissed;
        public RelativeLayout swipeableContent;
        public LinearLayout noSwipableContent;
        SwipeRevealLayout swipeRevealLayout;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            swipeableContent = itemView.findViewById(R.id.swipe_containerRelative);
            noSwipableContent = itemView.findViewById(R.id.swipeable_content);
            swipeRevealLayout = (SwipeRevealLayout) mView.findViewById(R.id.lyt_container);

            txtTime = (CustomFontTextView) mView.findViewById(R.id.txtTime);
            txtReason = (CustomFontTextView) mView.findViewById(R.id.txtReason);
            txtComments = (CustomFontTextView) mView.findViewById(R.id.txtComments);
            txtTaken = (CustomFontTextView) mView.findViewById(R.id.txtTaken);
            txtMissed = (CustomFontTextView) mView.findViewById(R.id.txtMissed);
            // Each row offers one action: the taken button is hidden and the missed button is
            // reused, with the delete label, as the delete trigger.
            txtTaken.setVisibility(View.GONE);
            txtMissed.setText(mContext.getResources().getString(R.string.delete));
            txtMissed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position at tap time goes into the holder's own pos field, which
                    // deleteCallback later uses as the index to remove.
                    pos = getAdapterPosition();
                    // The buttons are swapped: the positive button carries the alert_noo label and
                    // only dismisses, while the negative button carries the alert_yess label and
                    // performs the delete.
                    CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogPositiveButtonClick(CustomizeAlertDialog alertDialog) {
                            alertDialog.dismiss();

                        }

                        @Override
                        public void onDialogNegativeButtonClick(CustomizeAlertDialog alertDialog) {
                            alertDialog.dismiss();
                            String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
                            // The shared MedicationWebservices instance is destroyed and then
                            // obtained again with the adapter's context before the delete request
                            // is sent.
                            MedicationWebservices.destroy();
                            MedicationWebservices.getInstance(mContext).deleteTakenReasonHistory(true, sessionToken, deleteCallback, mValues.get(pos).getId());
                            // The swipe panel closes, with animation, as soon as the request is
                            // sent, without waiting for the response.
                            if (swipeRevealLayout != null)
                                swipeRevealLayout.close(true);
                        }
                    }).setTitle(mContext.getResources().getString(R.string.delete))
                            .setSubTitle(mContext.getResources().getString(R.string.remove_medicine_reason))
                            .setPositiveButton(mContext.getResources().getString(R.string.alert_noo))
                            .setNegativeButton(mContext.getResources().getString(R.string.alert_yess));
                    alertDialog.showDialog();
                }
            });
        }

        @Override
        public String toString() {
            // Appends the shown time to the default description so the holder's text names its
            // row.
            return super.toString() + " '" + txtTime.getText() + "'";
        }

        /**
         * One callback per holder, bound to that holder's pos; it still removes from the list
         * shared by all rows.
         */
        WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject serverResponseJson) {
                try {
                    if (serverResponseJson != null) {
                        // Reading message first means a response without it throws before anything
                        // is removed, and the catch below swallows that.
                        String message = serverResponseJson.getString("message");
                        // Removal is by index, so the list must be unchanged between the tap and
                        // the response; notifyDataSetChanged then redraws every row.
                        mValues.remove(pos);
                        notifyDataSetChanged();
                        // Sets the static TakenReasonActivity.TakenReason to 3 and returns
                        // RESULT_OK to whatever started this Activity; the cast fails unless
                        // mContext is an Activity.
                        TakenReasonActivity.TakenReason = 3;
                        Intent intent = new Intent();
                        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                        // Deleting the last entry shows a fixed notice and closes the Activity;
                        // otherwise the server's message is shown.
                        if (mValues.size() <= 0) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.All_reasons_have_been_removed), Toast.LENGTH_SHORT).show();
                            ((Activity) mContext).finish();
                        } else {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // response errors are ignored
                }
            }
        };
    }
}
