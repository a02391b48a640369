/*
 * Binds SubMenuItems into rows of dyna_sub_menu_list_item, showing the caption and a thumbnail
 * taken either from the item's image URL or from its type and link. Rows captioned "Other" or
 * "Recommended", in any case, are styled as section headers and ignore taps. Each ViewHolder
 * records its row's default typeface, text size and background when it is created so header
 * styling can be undone when the row is reused. Taps on other rows go to
 * notifManager.notifySubMenuSelection.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;

import java.util.List;

public class DynEducationSubMenuAdapter extends RecyclerView.Adapter {
    private Context mContext;
    List<SubMenuItems> itemList;
    IDynEducationNotification notifManager;
    int index;

    /**
     * subMenuIndex is accepted but not stored; the index field is not assigned here.
     */
    public DynEducationSubMenuAdapter(Context ctx, int subMenuIndex, List<SubMenuItems> resources,
                                      IDynEducationNotification allTitle) {
        this.itemList = resources;
        this.mContext = ctx;
        this.notifManager = allTitle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dyna_sub_menu_list_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder view = (ViewHolder) holder;
        SubMenuItems item = itemList.get(position);
        view.subItemTV.setText(item.getCaption());

        view.contentThumbnail.setVisibility(View.VISIBLE);
        // The icon is chosen from the item only when it has no image URL, and only for leaf items.
        // For type "html" the link decides: a YouTube link gets the video icon, then a ".pdf" link
        // the PDF icon, then an empty link the folder icon, otherwise the link icon. Because the
        // YouTube test comes first, a YouTube URL containing ".pdf" still gets the video icon. The
        // types "pdf" and "video" map to their own icons, and any other type gets the documents
        // icon.
        if (item.getImageURL().equals("")) {
            if (item.getLeaf()) {
                if (item.getType().equalsIgnoreCase("html")) {
                    if (item.getSubMenuURL().contains("https://www.youtube.com")) {
                        view.contentThumbnail.setImageResource(R.drawable.ic_resources_video);
                    } else if (item.getSubMenuURL().contains(".pdf")) {
                        view.contentThumbnail.setImageResource(R.drawable.ic_resources_pdf);

                    } else if (item.getSubMenuURL().equalsIgnoreCase("")) {
                        view.contentThumbnail.setImageResource(R.drawable.ic_resources_folder);
                    } else {
                        view.contentThumbnail.setImageResource(R.drawable.ic_resources_link);
                    }
                } else if (item.getType().equalsIgnoreCase("pdf")) {
                    view.contentThumbnail.setImageResource(R.drawable.ic_resources_pdf);
                } else if (item.getType().equalsIgnoreCase("video")) {
                    view.contentThumbnail.setImageResource(R.drawable.ic_resources_video);
                } else {
                    view.contentThumbnail.setImageResource(R.drawable.ic_resources_documents);
                }
            }
        } else {
            Utils.urlLoadImage(mContext, view.contentThumbnail, item.getImageURL());
        }

        // Header captions are matched case-insensitively, so "recommended" is also styled as a
        // header.
        if (item.getCaption().equalsIgnoreCase("Other") || item.getCaption().equalsIgnoreCase("Recommended")) {
            view.contentThumbnail.setVisibility(View.GONE);
            view.subItemTV.setTypeface(null, Typeface.BOLD);
            view.subItemTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            // This styling is undone in the else branch, so a recycled header row shows a normal
            // item with the row's original text and background.
            view.subMenuItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color._gray));
        } else {
            view.contentThumbnail.setVisibility(View.VISIBLE);
            view.subItemTV.setTypeface(view.defaultTypeface);
            // getTextSize returned pixels, so the saved size is restored in COMPLEX_UNIT_PX;
            // restoring in sp would scale it a second time.
            view.subItemTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.defaultTextSize);
            // newDrawable gives each bind its own drawable built from the saved constant state, so
            // rows do not share one mutable background.
            view.subMenuItemLayout.setBackground(view.defaultBackground == null ? null : view.defaultBackground.newDrawable());
        }
    }



    @Override
    public int getItemCount() {
        // The else branch returns 0, which is what size() already gives for an empty list; the
        // list itself must not be null.
        if (itemList.size() > 0)
            return itemList.size();
        else
            return 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout subMenuItemLayout;
        TextView subItemTV;
        ImageView contentThumbnail;
        Typeface defaultTypeface;
        float defaultTextSize;
        Drawable.ConstantState defaultBackground;

        public ViewHolder(View view) {
            super(view);
            subMenuItemLayout = (RelativeLayout) view.findViewById(R.id.edu_main_layout_sub_menu);
            subItemTV = (TextView) view.findViewById(R.id.edu_sub_menu_desc);
            contentThumbnail = (ImageView) view.findViewById(R.id.contentThumbnail);
            // Read right after inflation, before any bind, so these hold the layout's own defaults
            // that the non-header branch restores.
            defaultTypeface = subItemTV.getTypeface();
            defaultTextSize = subItemTV.getTextSize();
            Drawable bg = subMenuItemLayout.getBackground();
            defaultBackground = bg == null ? null : bg.getConstantState();
            subMenuItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up by getAdapterPosition at tap time, so the current item
                    // at that position is used even after the list changes.
                    String captionnn = itemList.get(getAdapterPosition()).getCaption();
                    if (captionnn.equalsIgnoreCase("Other") || captionnn.equalsIgnoreCase("Recommended")) {
                        // section headers are not selectable
                    } else {

                        notifManager.notifySubMenuSelection(itemList.get(getAdapterPosition()));

                    }
                }
            });

        }

    }

}
