/*
 * Shows health-tracker questions as a RecyclerView list in which each row shows its title
 * (rendered from HTML), a tick when answered and, in the doctor app, a score line. A tap goes to a
 * HealthTrackerItemSelectCallBack when one was given, and the adapter then remembers the tapped
 * row and rebinds every row so that only that row is highlighted. Without a callback, a tap opens
 * HealthTrackerQueDetailsActivity with the question, its index and the tab name as extras. Rows
 * slide in as the list first grows downward.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerItemSelectCallBack;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQueDetailsActivity;

import java.util.ArrayList;

public class CustomSymptomQueListAdapter extends RecyclerView.Adapter<CustomSymptomQueListAdapter.ViewHolder> {

    /**
     * Static, so all instances share it, and each constructor overwrites it; binding, animation
     * loading and activity starts use the context from the most recently built adapter.
     */
    private static Context context;
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTV;
        private ImageView checkImageView;
        private RelativeLayout itemContainerLayout;
        private TextView scoreTV;

        public ViewHolder(View v) {
            super(v);
            titleTV = v.findViewById(R.id.symptom_name);
            checkImageView = v.findViewById(R.id.checked_status_image);
            itemContainerLayout = v.findViewById(R.id.item_container);
            scoreTV = v.findViewById(R.id.score);
        }

    }

    /**
     * Passed unchanged to the callback or put in the intent, so the receiver knows which tab the
     * question came from.
     */
    private String selectedTab;
    /**
     * Highest position animated so far; it starts at -1 so that row 0 is animated on its first
     * bind.
     */
    private int lastPosition = -1;
    /**
     * The constructor replaces this with the caller's list, so changes the caller makes to that
     * list show up after a notify call.
     */
    private ArrayList<HtQuestions> questionList = new ArrayList<HtQuestions>();
    /**
     * When null, taps launch the details activity instead of being reported.
     */
    HealthTrackerItemSelectCallBack healthTrackerItemSelectCallBack;

    public CustomSymptomQueListAdapter(Context context, ArrayList<HtQuestions> questionList, String selectedTab, HealthTrackerItemSelectCallBack healthTrackerItemSelectCallBack) {
        this.questionList = questionList;
        this.selectedTab = selectedTab;
        this.context = context;
        this.healthTrackerItemSelectCallBack = healthTrackerItemSelectCallBack;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public CustomSymptomQueListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.health_tracker_symptom_list_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * NO_POSITION is -1, so this starts at -2, which matches no row, and no row is highlighted
     * until the first tap.
     */
    int selectedPos = RecyclerView.NO_POSITION -1;

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final HtQuestions symptomObj = questionList.get(position);

        setAnimation(holder.itemContainerLayout, position);

        String questionTitle = symptomObj.getQuestionTitle();

        // Gives the default look: a white tick if answered, otherwise a hidden tick that still
        // keeps its space (INVISIBLE, not GONE).
        if(symptomObj.isAnswer()) {
            holder.checkImageView.setImageResource(R.drawable.cigna_ic_white_tickmark);
            holder.checkImageView.setVisibility(View.VISIBLE);
        } else {
            holder.checkImageView.setVisibility(View.INVISIBLE);
        }

        // Overrides the default look for the highlighted row: green background, white title, green
        // tick. Every branch sets each view again because recycled holders keep the state of the
        // row they showed before.
        if (selectedPos == position) {
            holder.itemContainerLayout.setBackgroundResource(R.color.cigna_green);
            if(symptomObj.isAnswer()) {
                holder.checkImageView.setImageResource(R.drawable.cigna_ic_green_tickmark);
                holder.checkImageView.setVisibility(View.VISIBLE);
            } else {
                holder.checkImageView.setVisibility(View.INVISIBLE);
            }
            holder.titleTV.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.itemContainerLayout.setBackgroundResource(R.color.white);
            holder.titleTV.setTextColor(context.getResources().getColor(R.color.black_11));
        }

        holder.titleTV.setText(Html.fromHtml(questionTitle));

        // The score appears only when all three hold: the doctor app is running, the question is
        // chart-scored and a score has been selected. For example, with a string resource of
        // "Score" and a display score of 3, the text is "Score = 3".
        if (Utility.isDoctorApp(context) && symptomObj.isChartScore()) {
            if(symptomObj.getSelectedScoreObj() != null) {
                String scoreStr = context.getString(R.string.score);
                String scoreValue = symptomObj.getDisplayScore();
                String scoreDescription = scoreStr + " = " + scoreValue;
                holder.scoreTV.setText(scoreDescription);
                holder.scoreTV.setVisibility(View.VISIBLE);
            } else {
                holder.scoreTV.setVisibility(View.GONE);
            }
        } else {
            holder.scoreTV.setVisibility(View.GONE);
        }

        // The listener captures this row's question and its bind-time position, so it is replaced
        // on every bind.
        holder.itemContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(healthTrackerItemSelectCallBack != null) {
                    healthTrackerItemSelectCallBack.onHealthTrackerItemSelect(symptomObj, selectedTab, position);
                    // Reads the holder's current adapter position rather than the captured one.
                    // notifyDataSetChanged then rebinds all rows, which clears the old highlight
                    // and paints the new one.
                    selectedPos = holder.getAdapterPosition();
                    notifyDataSetChanged();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("selected_que_list", symptomObj);
                    intent.putExtra("list_index", position);
                    intent.putExtra("selected_que_type", selectedTab);

                    intent.setClass(context, HealthTrackerQueDetailsActivity.class);

                    context.startActivity(intent);
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return questionList.size();
    }

    /**
     * Only a position beyond lastPosition is animated. After rows 0 to 10 have been shown,
     * scrolling back to row 3 binds it with no animation.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition )
        {
            int animResid = position > lastPosition ? R.anim.list_anim_up_from_bottom : R.anim.list_anim_down_from_top;
            Animation animation = AnimationUtils.loadAnimation(context, animResid);

            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
