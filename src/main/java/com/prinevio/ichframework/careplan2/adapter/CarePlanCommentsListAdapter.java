/*
 * Shows a list of care plan comments, each with its text, creation time and user name. Binding
 * reads the model at the row's position and fills the three text views; text and date are set only
 * when present, and the name is always set.
 */
package com.prinevio.ichframework.careplan2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.careplan2.model.CarePlanCommentModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CarePlanCommentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CarePlanCommentModel> comments;
    private Context context;
    private DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a");

    public CarePlanCommentsListAdapter(Context context, ArrayList<CarePlanCommentModel> comments) {
        this.comments = comments;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cp_comment, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        loadView((ItemHolder) holder, position);
    }

    private void loadView(ItemHolder holder, int pos) {

        CarePlanCommentModel model = comments.get(pos);
        // When the text is null, setText is skipped and the view keeps whatever it showed before.
        // The date below works the same way.
        if (model.getText() != null) {
            holder.tvComment.setText(model.getText());
        }

        if (comments.get(pos).getCreated() != null) {
            // The created value goes to DateUtils for display, not through the dateFormat field or
            // getDate.
            holder.tvDate.setText(DateUtils.getDateTimeInShortFormat(comments.get(pos).getCreated()));
        }

        // The user name is set with no null check.
        holder.tvName.setText(model.getUser());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Parses text shaped as year-month-day, a literal T, hour:minute:second and a literal Z.
     * Because the Z is quoted it is matched as plain text, so the time is read in the device's
     * default time zone. On null or unparseable input the exception is caught, the stack trace
     * printed and null returned.
     */
    public Date getDate(String _date) {

        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            date = sdf.parse(_date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Each position gets its own view type, so holders are never shared between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvComment;
        TextView tvDate;
        TextView tvName;

        public ItemHolder(@NonNull View view) {
            super(view);
            tvComment = view.findViewById(R.id.tv_comment);
            tvDate = view.findViewById(R.id.tv_date);
            tvName = view.findViewById(R.id.tv_title);

        }
    }


}
