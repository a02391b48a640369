/*
 * Binds plan-of-care comments to rows that show the commenter's name, the comment text, a
 * short-format date and an avatar. It keeps the list it is given rather than a copy, so the
 * caller's inserts show after notifyDataSetChanged. Every position is its own view type, so a
 * row's holder is reused only for that same position.
 */
package com.prinevio.ichframework.notes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlanOfCareCommentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PlanOfCareCommentModel> comments;
    private Context context;

    public PlanOfCareCommentsListAdapter(Context context, List<PlanOfCareCommentModel> comments) {
        super();
        this.comments = comments;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.poc_comment_item, parent, false);
        return new ItemHolder(v);

    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates ItemHolder instances.
        loadView((ItemHolder) holder, position);


    }

    /**
     * Load values  in SingleItemHolder
     *
     * @param itemHolder SingleItemHolder
     */
    private void loadView(final ItemHolder itemHolder, final int position) {
        final PlanOfCareCommentModel item = comments.get(position);

        if (item.getText() != null) {
            itemHolder.tvComment.setText(item.getText());
        }
        // The raw time is reformatted by DateUtils.getDateTimeInShortFormat; a null time leaves
        // the date view as it was.
        if (comments.get(position).getTime() != null) {
            itemHolder.tvDate.setText(DateUtils.getDateTimeInShortFormat(comments.get(position).getTime()));
        }
        itemHolder.tvName.setText(item.getUserName());
        // Picasso shows the progress_animation drawable while the avatar loads; a null or empty
        // URL gets the static user placeholder instead.
        if (comments.get(position).getImageURL() != null && !comments.get(position).getImageURL().isEmpty()) {
            Picasso.with(context)
                    .load(comments.get(position).getImageURL())
                    .placeholder(R.drawable.progress_animation)
                    .into(itemHolder.userImage);
        } else {
            itemHolder.userImage.setImageResource(R.drawable.user_img_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so 5 comments use types 0 to 4
        // and holders are recycled only within the same position.
        return position;
    }

    /**
     * ViewHolder for Single Item
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvComment, tvDate;
        ImageView userImage;
        /**
         * Initail ItemHolder
         *
         * @param itemView View
         */
        public ItemHolder(View itemView) {
            super(itemView);

            tvComment = (TextView) itemView.findViewById(R.id.commnet_text);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvName = (TextView) itemView.findViewById(R.id.user_name_tv);
            userImage = (ImageView) itemView.findViewById(R.id.iv_patient);




        }
    }




}
