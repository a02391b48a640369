/*
 * Binds TopMenuItems to rows of dyna_education_top_menu_list_item. Each row's icon comes from the
 * item's thumbnail URL, or, for leaf items, from its type and link. Row taps are forwarded to
 * IDynEducationNotification.notifyTopMenuSelection. The constructor's resource argument is not
 * stored; onCreateViewHolder always inflates the same layout.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.text.TextUtils;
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

public class DynEducationTopMenuAdapter extends RecyclerView.Adapter {
	private Context mContext;
	List<TopMenuItems> objects;
	IDynEducationNotification notifManager;
	int index;
	/**
	 * Becomes true once any bound item's caption is exactly "Other", and is never reset.
	 */
	boolean isOther;

	public DynEducationTopMenuAdapter(Context context, int resource, List<TopMenuItems> objects,
			IDynEducationNotification notifManager) {

		this.mContext = context;
		this.objects = objects;
		this.notifManager = notifManager;
		this.index = 0;
	}

	private class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout layout;
		ImageView thumbnailImageView;
		TextView itemDescription;
		/**
		 * Set on each bind so the shared click listener can find the tapped item through the row's
		 * tag.
		 */
		TopMenuItems menuItem;

		public ViewHolder(View view) {
			super(view);
			layout = view.findViewById(R.id.educationTopMenuListItem);

			itemDescription =  view.findViewById(R.id.textView1);
			thumbnailImageView =  view.findViewById(R.id.imageView1);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dyna_education_top_menu_list_item,
				parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		TopMenuItems menuItem = objects.get(position);
		if (menuItem.getCaption().equals("Other")) {
			isOther = true;
		}
		viewHolder.menuItem = menuItem;
		viewHolder.itemDescription.setText(menuItem.getCaption());

		// Rows with an empty caption get no icon and no click listener.
		if (!TextUtils.isEmpty(menuItem.getCaption())) {
			// With no thumbnail, only leaf items get an icon. An html type is judged by its link:
			// YouTube gives video, ".pdf" gives pdf, empty gives folder, anything else gives link.
			// The pdf and video types get their own icons, and any other type gets documents.
			// Non-leaf items are not given an image here.
			if (menuItem.getThumbnailURL().equals("")) {
				if (menuItem.getLeaf()) {
					if (menuItem.getType().equalsIgnoreCase("html")) {
						if (menuItem.getSubMenuURL().contains("https://www.youtube.com")) {
							viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_video);
						} else if (menuItem.getSubMenuURL().contains(".pdf")) {
							viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_pdf);
						} else if (menuItem.getSubMenuURL().equalsIgnoreCase("")) {
							viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_folder);
						} else {
							viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_link);
						}
					} else if (menuItem.getType().equalsIgnoreCase("pdf")) {
						viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_pdf);
					}

					else if (menuItem.getType().equalsIgnoreCase("video")) {
						viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_video);
					}

					else {
						viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_documents);
					}

				}
			} else {
				Utils.urlLoadImage(mContext, viewHolder.thumbnailImageView, menuItem.getThumbnailURL());
			}
			viewHolder.layout.setOnClickListener(mOnItemClickListener);
			// The holder is stored as the tag so one listener instance can serve every row.
			viewHolder.layout.setTag(viewHolder);
		}
	}

	/**
	 * One listener is shared by all rows; it reads the bound item from the tapped row's ViewHolder
	 * tag.
	 */
	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			notifManager.notifyTopMenuSelection(holder.menuItem);
		}
	};

	@Override
	public int getItemCount() {
		// Equivalent to objects.size(), because a size is never negative.
		return objects.size() > 0 ? objects.size() : 0;
	}
}
