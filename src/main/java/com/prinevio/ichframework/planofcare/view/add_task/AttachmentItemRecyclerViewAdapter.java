/*
 * Shows attachments as a list of thumbnails, each with a cross that removes it. The adapter keeps
 * the list it is given, so removals also change the caller's list, and each removal is reported to
 * the listener passed in. Server attachments and local files are drawn through different
 * DocumentUtils helpers.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.document.classes.DocumentUtils;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.AddAttachmentFragment;
import com.prinevio.ichframework.planofcare.view.add_task.model.AttachmentModel;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that displays {@link AttachmentModel} items.
 */
public class AttachmentItemRecyclerViewAdapter extends RecyclerView.Adapter<AttachmentItemRecyclerViewAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in, so removing an item here removes it for the
     * caller too.
     */
    private final ArrayList<AttachmentModel> mValues;
    Context context;
    AddAttachmentFragment.iNotificationListener iNotificationListener;

    public AttachmentItemRecyclerViewAdapter(ArrayList<AttachmentModel> items, Context c, AddAttachmentFragment.iNotificationListener iNotificationListener) {
        mValues = items;
        context = c;
        this.iNotificationListener = iNotificationListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cop_attachment_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bound model for its row. Items with isFromServer true get their
        // icon chosen by file type from the path; all other items are treated as local files.
        holder.mItem = mValues.get(position);
        if(holder.mItem.isFromServer()){
            DocumentUtils.setImageAccordingToFileType(context,holder.mItem.getPath(),holder.img);
        }else {
            DocumentUtils.setImageAccordingToFile(context, holder.mItem.getPath(), holder.img);
        }
    }




    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public ImageView img, imgCross;
        public AttachmentModel mItem;

        /**
         * The cross listener is set once per holder and looks up the row at click time with
         * getAdapterPosition, so it stays correct after rows are recycled or moved.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            img = mView.findViewById(R.id.img);
            imgCross = mView.findViewById(R.id.imgCross);
            imgCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the row is being removed or is not laid out yet, so the
                    // click is ignored.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The listener is called with the same index before and after the removal.
                    // Example: with three items and the middle one tapped, both calls receive 1,
                    // and by the second call the list holds two items.
                    iNotificationListener.callback(pos);
                    mValues.remove(pos);
                    iNotificationListener.callback(pos);
                    // Redraws the whole list instead of only the removed row.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
