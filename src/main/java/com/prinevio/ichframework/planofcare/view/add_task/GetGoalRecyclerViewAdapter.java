/*
 * Lists goals as rows with a checkbox and lets the user select one at a time. Tapping a row stores
 * its position and passes the goal's problem text, its id, two empty strings and its order number
 * to the GoalSelectInterface. It then redraws every row so that only the tapped one is checked,
 * and hides the keyboard. setDefaultPos clears the selection.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.font.CustomFontCheckBox;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.planofcare.view.add_task.model.ProblemGoalListModel;

import java.util.ArrayList;

public class GetGoalRecyclerViewAdapter extends RecyclerView.Adapter {


    Context mContext;

    ArrayList<ProblemGoalListModel> documentModelArrayList = null;

    public GetGoalRecyclerViewAdapter(Context mContext, ArrayList<ProblemGoalListModel> documentModelArrayList, AddCustomGoalActivity.GoalSelectInterface notifyManager) {
        this.mContext = mContext;
        this.documentModelArrayList = documentModelArrayList;
        this.notifyManager = notifyManager;
    }
    /**
     * A value of -1 means nothing is selected; since positions start at 0, no row matches it.
     */
    int posSelected = -1;
    AddCustomGoalActivity.GoalSelectInterface notifyManager;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cop_add_goal_item, parent, false);
            return new ViewHolder(v);
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ViewHolder viewHolder = (ViewHolder) holder;

            // Each bind sets the background to white and the check state from posSelected, because
            // recycled holders keep whatever state they had before.
            viewHolder.layoutLinear.setBackgroundColor(mContext.getResources().getColor(R.color.white));


            viewHolder.txtGoalName.setText(documentModelArrayList.get(position).getProblem());
            if (posSelected == position) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

    }


    @Override
    public int getItemCount() {

        if (documentModelArrayList.size() > 0) {
            return documentModelArrayList.size();
        } else {
            return 0;
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView txtGoalName;
        LinearLayout layoutLinear;
        CustomFontCheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            txtGoalName = itemView.findViewById(R.id.txtGoalName);
            layoutLinear = itemView.findViewById(R.id.layoutLinear);
            checkBox = itemView.findViewById(R.id.checkBox);
            // The checkbox itself ignores taps, so the row click is the only way to change the
            // selection.
            checkBox.setClickable(false);


            layoutLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    posSelected = getAdapterPosition();
                    notifyManager.setSelectedItem(documentModelArrayList.get(posSelected).getProblem(),
                            documentModelArrayList.get(posSelected).getId(),"","",
                            documentModelArrayList.get(posSelected).getNo_of_order());
                    // The whole list is refreshed so that the previously checked row is unchecked
                    // as well.
                    notifyDataSetChanged();
                    Utils.hideKeypad(mContext);
                }
            });


        }
    }

    /**
     * Only resets the stored position; rows that are already drawn keep their check until they are
     * bound again.
     */
    public void setDefaultPos() {
        posSelected = -1;
    }
}
