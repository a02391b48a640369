/*
 * Shows a row of attachment thumbnails and keeps one of them selected. Each attachment's URL is
 * matched by CarePlanUtils.getExtension: image URLs load the picture itself, while audio, video,
 * PDF and CAF types get a fixed drawable. Tapping a thumbnail passes that attachment to the
 * listener, stores its position as the selection and redraws every row so only that row keeps the
 * app-color background.
 */
package com.prinevio.ichframework.newcareplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.newcareplan.callback.IOnAttachmentItemClickListener;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;

import java.util.ArrayList;

public class CarePlanAttachmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<TemplateAttachment> attachments;
    private IOnAttachmentItemClickListener listener;
    /**
     * An int field starts at zero, so the first attachment shows as selected before any tap.
     */
    private int mSelectedPosition;

    public CarePlanAttachmentListAdapter(Context context, ArrayList<TemplateAttachment> attachments,
                                         IOnAttachmentItemClickListener listener) {
        this.attachments = attachments;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.care_plan2_attachment_item, parent, false);
        return new ItemHolder(v);
    }

    /**
     * Empties and refills the held list instead of replacing the reference, so the list object the
     * caller passed in changes too. Then every row is redrawn.
     */
    public void updateAttachmentList(ArrayList<TemplateAttachment> attachments) {
        this.attachments.clear();
        this.attachments.addAll(attachments);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadView((ItemHolder) holder, position);
    }

    private void loadView(ItemHolder holder, int position) {
        // Each bind sets the background in both cases because a reused holder may still carry
        // another row's highlight.
        if (mSelectedPosition == position) {
            holder.mAttachmentContainer.setBackgroundColor(CarePlanUtils.getColor(context, R.color.app_color));
        } else {
            holder.mAttachmentContainer.setBackgroundColor(CarePlanUtils.getColor(context, R.color.white));
        }
        String url = attachments.get(position).getUrl();
        // With a null URL the image view is not touched, so it keeps whatever it showed before.
        if (url != null) {
            switch (CarePlanUtils.getExtension(url)) {
                case IMAGE:
                    Utils.urlLoadImage(context, holder.imageView, url);
                    break;
                case AUDIO:
                    holder.imageView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_audio, context));
                    break;
                case VIDEO:
                    holder.imageView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_video, context));
                    break;
                case PDF:
                    holder.imageView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_pdf, context));
                    break;
                case CAF:
                    holder.imageView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.scrapbook_new_icon_audio_play, context));
                default:
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private View.OnClickListener attachmentItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener a tap does nothing, and the selection does not move either.
                if (listener != null) {
                    listener.itemClick(attachments.get(getAdapterPosition()));
                    mSelectedPosition = getAdapterPosition();
                    // Only a full redraw clears the old highlight, because the previous selected
                    // position is not kept so it could be updated on its own.
                    notifyDataSetChanged();
                }
            }
        };
        private ImageView imageView;
        private RelativeLayout mAttachmentContainer;

        public ItemHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.iv_attach);
            mAttachmentContainer = (RelativeLayout) v.findViewById(R.id.cp_attachment_container);

            // Only the image responds to taps; the rest of the row is not clickable.
            imageView.setOnClickListener(attachmentItemClickListener);
        }
    }


}
