/*
 * Shows a thumbnail for each attachment in a list and lets the user remove one with its cross
 * icon. Server items and local items are drawn through different DocumentUtils methods. Removal
 * reports the position to the iNotificationListener and rebinds the whole list.
 */
package com.prinevio.ichframework.support.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.document.classes.DocumentUtils;
import com.prinevio.ichframework.planofcare.view.add_task.model.AttachmentModel;
import com.prinevio.ichframework.support.view.interface_api.iNotificationListener;

import java.util.ArrayList;

public class AttachmentItemSupportAdapter extends RecyclerView.Adapter<AttachmentItemSupportAdapter.ViewHolder> {
    Context context;
    /**
     * Holds the caller's own list, not a copy, so removals made here change the list for the
     * caller too.
     */
    private final ArrayList<AttachmentModel> mValues;
    private iNotificationListener notificationListener;
    public AttachmentItemSupportAdapter(ArrayList<AttachmentModel> items, Context context, iNotificationListener notificationListener) {
        mValues = items;
        this.context = context;
        this.notificationListener  = notificationListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cop_attachment_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // Server items get setImageAccordingToFileType and local items get
        // setImageAccordingToFile, both using the item's path.
        if(holder.mItem.isFromServer()){
            DocumentUtils.setImageAccordingToFileType(context, holder.mItem.getPath(), holder.img);
        }else{
            DocumentUtils.setImageAccordingToFile(context, holder.mItem.getPath(), holder.img);
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public AttachmentModel mItem;
        public ImageView img;
        public ImageView imgCross;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            img = (ImageView) view.findViewById(R.id.img);
            imgCross = (ImageView) view.findViewById(R.id.imgCross);
            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects earlier removals. The
                    // listener receives it before and after the item is removed, and
                    // notifyDataSetChanged then rebinds every row.
                    int position = getAdapterPosition();
                    notificationListener.callback(position);
                    mValues.remove(position);
                    notificationListener.callback(position);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
