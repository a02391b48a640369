package com.prinevio.ichframework.education.ui.dynamic.tablet_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.education.ui.dynamic.TopMenuItems;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.tree_view.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing the grid View items.
 *
 */
public class DynEducationGridAdapter extends RecyclerView.Adapter<DynEducationGridAdapter.ViewHolder> {

    /**
     * Binds menu tiles to a grid; non-leaf items are matched to children of the global tree node
     * by their position in objects2.
     */
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    int currentlySelectedItemIndex;
    List<TopMenuItems> objects;
    List<TopMenuItems> objects2;
    FolderStructureFragment notifManager;
    int index;
    private Context mContext;

    TreeNode.TreeNodeClickListener nodeClickListener;
    TreeNode global;

    // data is passed into the constructor
    public DynEducationGridAdapter(Context context, int textViewResId, List<TopMenuItems> objects, FolderStructureFragment notifManager, TreeNode.TreeNodeClickListener nodeClickListener, TreeNode global) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        this.objects = objects;
        this.notifManager = notifManager;
        this.nodeClickListener = nodeClickListener;
        this.global = global;
        // objects2 keeps only the folders, in list order, so that their indexes line up with
        // global.getChildren().
        objects2 = new ArrayList<>();
        for (TopMenuItems item : objects) {
            // Unboxes leaf, so an item with a null leaf throws here.
            if (!item.getLeaf()) {
                objects2.add(item);
            }
        }

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dyna_education_grid_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopMenuItems educationModel = objects.get(position);
        holder.itemDescription.setText(educationModel.getCaption());

        holder.position = position;

        // A selected item gets the highlight; other rows get back the holder's original background.
        if (objects.get(position).isSelected()) {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.education_top_menu_selection));
            // Records the last selected row that was bound, not the last one the user clicked.
            currentlySelectedItemIndex = position;
        } else {
            holder.layout.setBackground(holder.defaultBackground);
        }
        // A thumbnail url, when present, overrides every icon rule below; only leaf items get a
        // default icon and the read text.
        if (educationModel.getThumbnailURL().trim().equals("")) {
            if (educationModel.getLeaf()) {
                holder.txtReadArticle.setVisibility(View.VISIBLE);
                if (educationModel.getType().equalsIgnoreCase("html")) {
                    // pick the icon from the url of the item
                    if (educationModel.getSubMenuURL().contains("https://www.youtube.com")) {
                        // video with url type as html
                        holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_video);
                    } else if (educationModel.getSubMenuURL().contains(".pdf")) {
                        // pdf with url type as html
                        holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_pdf);
                    } else if (educationModel.getSubMenuURL().equalsIgnoreCase("")) {
                        // folder
                        holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_folder);
                    } else {
                        // url with type as html
                        // open link icon as thumbnail
                        holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_link);
                    }
                } else if (educationModel.getType().equalsIgnoreCase("pdf")) {
                    // pdf with url type as pdf
                    holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_pdf);
                } else if (educationModel.getType().equalsIgnoreCase("video")) {
                    // video with url type as video
                    // text as watch now
                    holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_video);
                    // Recycled holders keep this text and the visible txtReadArticle, since
                    // neither is reset on later binds.
                    holder.txtReadArticle.setText(R.string.watch_now);
                } else {
                    // some other documents
                    holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_documents);
                }
            } else {
                holder.thumbnailImageView.setImageDrawable(null);
            }
        } else {
            // The thumbnail url is trimmed only for the empty check above and is passed on
            // unchanged.
            Utils.urlLoadImage(mContext, holder.thumbnailImageView, educationModel.getThumbnailURL());
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return objects.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView itemDescription;
        LinearLayout imgBackgroundLayout;
        ImageView thumbnailImageView;
        CardView layout;
        TextView txtReadArticle;
        android.graphics.drawable.Drawable defaultBackground;

        TopMenuItems menuItem;

        ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.educationTopMenuListItem);
            defaultBackground = layout.getBackground();
            itemDescription = itemView.findViewById(R.id.textView1);
            imgBackgroundLayout = itemView.findViewById(R.id.imgBackgroundLayout);
            thumbnailImageView = itemView.findViewById(R.id.imageView1);
            txtReadArticle = itemView.findViewById(R.id.txtReadArticle);
            txtReadArticle.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Can be NO_POSITION (-1) while the adapter is changing, and objects.get would then
            // throw.
            int pos = this.getAdapterPosition();
            // non leaf items map to the children of the global tree node by their index among the non leaf items
            TopMenuItems clickedTopItem = objects.get(pos);
            // Throws if setGlobalTreeNode was never called before the tiles are clicked.
            List<TreeNode> nodes = global.getChildren();
            if (nodes.size() > 0 && !clickedTopItem.getLeaf()) {
                // indexOf depends on the identity or equality of the item; it returns -1 when the
                // folder is not in objects2, and get then throws.
                TreeNode currentOpenNode = nodes.get(objects2.indexOf(clickedTopItem));
                if (nodeClickListener != null) {
                    nodeClickListener.onClick(currentOpenNode, currentOpenNode.getValue());
                }
            } else {
                // A leaf with no url clears the selection of the global node before the manager is
                // notified.
                if ((clickedTopItem.getSubMenuURL()).equalsIgnoreCase("")) {
                    global.setSelected(false);
                }
                // notifManager comes from the constructor and is never checked for null here.
                notifManager.notifyTopMenuSelection(clickedTopItem);

            }
        }

    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the hosting fragment to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
