/*
 * Binds doctor comments to a RecyclerView and adds one footer row after the last comment.
 * getItemViewType marks the position equal to the list size as the footer, onCreateViewHolder
 * inflates a comment or footer layout by that type, and onBindViewHolder fills only comment rows.
 * A comment's icon shows what the comment responds to. Tapping the icon opens a
 * CommentsPopupWindow at the icon's screen position for that comment.
 */
package com.prinevio.ichframework.notes.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.notes.CommentsPopupWindow;
import com.prinevio.ichframework.notes.model.DoctorComment;

import java.util.ArrayList;

public class CommentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<DoctorComment> comments;
    private Context context;
    /**
     * View types: TYPE_ITEM for each comment and TYPE_FOOTER for the single trailing row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public CommentsListAdapter(Context context, ArrayList<DoctorComment> comments) {
        super();
        this.comments = comments;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.care_plan2_item_comment_list, parent, false);
                return new ItemHolder(v);

            case TYPE_FOOTER:
                View vf = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_list_footer, parent, false);
                return new FooterViewHolder(vf);
        }
        // Reached only for view types other than the two above, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // The footer sits just past the last comment: with 3 comments, positions 0 to 2 are items
        // and 3 is the footer; with none, position 0 is the footer.
        return position == comments.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            loadView((ItemHolder) holder, position);
        } else if (holder instanceof FooterViewHolder) {
            // The footer layout is static, so nothing is bound to it.
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        }

    }

    /**
     * Load values  in SingleItemHolder
     *
     * @param itemHolder SingleItemHolder
     */
    private void loadView(final ItemHolder itemHolder, final int position) {
        final DoctorComment item = comments.get(position);

        // Each field is set only when it is non-null; a null field keeps whatever the view already
        // shows.
        if (item.getUserName() != null) {
            itemHolder.tvName.setText(item.getUserName());
        }
        if (item.getText() != null) {
            itemHolder.tvComment.setText(item.getText());
        }
        if (item.getDate() != null) {
            itemHolder.tvDate.setText(item.getDate());
        }

        if (item.getText() != null) {
            itemHolder.tvComment.setText(item.getText());
        }

        // Without an object type the icon is hidden and its click listener cleared, so a recycled
        // row does not keep an earlier row's icon and click listener.
        if (item.getInResponseToObject() != null) {

            setIcon(itemHolder.imageView, item.getInResponseToObject());

            // The bind-time position is kept as a tag so the click handler can look up the
            // matching comment.
            itemHolder.imageView.setTag(position);
            itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();
                    CommentsPopupWindow cpw = new CommentsPopupWindow();
                    // The popup gets the icon's on-screen location from getViewPoint and the
                    // comment at the tagged position.
                    cpw.CommentsPopupWindow(context, v, getViewPoint(v), comments.get(getPosition));

                }
            });
        } else {
            itemHolder.imageView.setVisibility(View.GONE);
            itemHolder.imageView.setOnClickListener(null);
        }


    }


    private Point getViewPoint(View v) {
        int[] location = new int[2];
        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        v.getLocationOnScreen(location);

        //Initialize the Point with x, and y positions
        Point point = new Point();
        point.x = location[0];
        point.y = location[1];
        return point;
    }

    @Override
    public int getItemCount() {
        // One more than the comment count, to make room for the footer row.
        return comments.size() + 1;
    }

    /**
     * ViewHolder for Single Item
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvComment, tvDate;
        ImageView imageView;

        /**
         * Initail ItemHolder
         *
         * @param itemView View
         */
        public ItemHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_title);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);

            imageView = (ImageView) itemView.findViewById(R.id.iv_module_icon);





        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }


    }

    private void setIcon(ImageView imageView, String inResponseToObject) {
        // Matching ignores case, so "ALERT" also shows the alerts icon; goal and task comments
        // share the care-plan icon, and any other value hides the icon.
        if (inResponseToObject.equalsIgnoreCase("alert")) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.draw_icon_alerts);
        } else if (inResponseToObject.equalsIgnoreCase("careplanGoal")) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.draw_icon_careplan);

        } else if (inResponseToObject.equalsIgnoreCase("careplanTask")) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.draw_icon_careplan);
        }else {
            imageView.setVisibility(View.GONE);
        }


    }


}
