/*
 * Binds each SafePass history entry to a list row showing its date, a screening-completed sentence
 * with its time, and a coloured status icon. The adapter keeps the list reference it is given and
 * reads sizes and items from it directly. The context captured when a holder is created is used
 * later to load the sentence template.
 */
package com.selbevan.safepassdashboard.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.DateUtils;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class SafePassHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this initial empty list with the caller's list, so later changes
     * the caller makes to that list are seen here.
     */
    private ArrayList<SafePassHistoryModel> safePassHistoryData=new ArrayList<>();
    private Context context;

    public SafePassHistoryListAdapter(ArrayList<SafePassHistoryModel> safePassHistoryData) {
        this.safePassHistoryData=safePassHistoryData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.safepass_list_item_history, parent, false);
        // Kept for the string lookup in onBindViewHolder; binding always follows the creation of
        // at least one holder, so it is set by then.
        context=view.getContext();
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemholder=(ItemHolder)holder;
        SafePassHistoryModel item = safePassHistoryData.get(position);

        // Null entries are skipped. For a null date both texts are set to empty instead of the
        // formatted values, although the DateUtils calls above them still run.
        if(item!=null)
        {
            String iso8601DateString = item.getDate();
            String timeOfScreening = DateUtils.getTimeStringFromServerFormat(iso8601DateString);
            String desc = String.format(context.getResources().getString(R.string.screening_completed_at), timeOfScreening);
            setStatusMark(item, itemholder.ivSafePassIcon);

            String dateInMediumFormat = DateUtils.getDateDayInMediumFormat(iso8601DateString);

            itemholder.tvSafePassDate.setText(iso8601DateString==null?"":dateInMediumFormat);
            itemholder.tvSafePassDesc.setText(iso8601DateString==null?"":desc);
        }
    }

    @Override
    public int getItemCount() {
        return safePassHistoryData.size();
    }


    class ItemHolder extends RecyclerView.ViewHolder{
        private TextView tvSafePassDate;
        private TextView tvSafePassDesc;
        private ImageView ivSafePassIcon;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            tvSafePassDate=itemView.findViewById(R.id.tvSafePassDate);
            tvSafePassDesc=itemView.findViewById(R.id.tvSafePassDesc);
            ivSafePassIcon=itemView.findViewById(R.id.ivSafePassIcon);
        }
    }

    /**
     * Statuses 1 to 4 make the icon visible and pick green, yellow, orange or red in that order,
     * e.g. 3 shows the orange mark; 0 makes the icon invisible while keeping its space in the row.
     */
    private void setStatusMark(SafePassHistoryModel item, ImageView ivSafePassIcon) {
        if(item.getSafePassStatus()>=1 && item.getSafePassStatus()<=4)
            ivSafePassIcon.setVisibility(View.VISIBLE);
        if(item.getSafePassStatus()==0)
            ivSafePassIcon.setVisibility(View.INVISIBLE);
        else if(item.getSafePassStatus()==1)
            ivSafePassIcon.setImageResource(R.drawable.ic_safepass_history_green);
        else if(item.getSafePassStatus()==2)
            ivSafePassIcon.setImageResource(R.drawable.ic_safepass_history_yellow);
        else if(item.getSafePassStatus()==3)
            ivSafePassIcon.setImageResource(R.drawable.ic_safepass_history_orange);
        if(item.getSafePassStatus()==4)
            ivSafePassIcon.setImageResource(R.drawable.ic_safepass_history_red);
    }
}
