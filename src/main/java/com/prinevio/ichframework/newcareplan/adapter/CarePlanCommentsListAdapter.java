/*
 * Fills a list with care plan comments, one row per comment, showing the text, the author and the
 * creation time formatted by DateUtils. Rows bind directly from the list the caller passed in, and
 * each position gets its own view type, so holders are not shared between positions.
 */
package com.prinevio.ichframework.newcareplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.careplan2.model.CarePlanCommentModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CarePlanCommentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CarePlanCommentModel> comments;private DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a");

    public CarePlanCommentsListAdapter(Context context, ArrayList<CarePlanCommentModel> comments) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cp_comment, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadView((ItemHolder) holder, position);
    }

    private void loadView(ItemHolder holder, int position) {
        CarePlanCommentModel comment = comments.get(position);
        // A null text or date leaves whatever a reused view showed before. The user name is always
        // set, even when it is null.
        if (comment.getText() != null)
            holder.tvComment.setText(comment.getText());
        if(comments.get(position).getCreated() != null){
            holder.tvDate.setText(DateUtils.getDateTimeInShortFormat(comments.get(position).getCreated()));
        }
        holder.tvName.setText(comment.getUser());

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
    /**
     * Parses a timestamp in year-month-day 'T' hour:minute:second 'Z' form. The Z is matched as a
     * literal letter, so the time is read in the device's default time zone. Any parse failure is
     * printed, and null is returned.
     */
    public Date getDate(String date) {

        Date returnDate = null;

        try {
            returnDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnDate;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvComment;
        TextView tvDate;
        public ItemHolder(View v) {
            super(v);
            tvComment = (TextView) v.findViewById(R.id.tv_comment);
            tvDate = (TextView) v.findViewById(R.id.tv_date);
            tvName = (TextView) v.findViewById(R.id.tv_title);
        }
    }
}
