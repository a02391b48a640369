/*
 * Shows attachment thumbnails in a list and tracks one selected position, which is drawn with the
 * app colour while the others stay white. Icons come from the attachment type. A video link always
 * gets the video icon. Otherwise the URL's extension picks the icon, and images load through
 * Picasso. Tapping a thumbnail reports the attachment to the listener, marks it as selected, and
 * redraws every row. Callers can also set or clear the selection from outside.
 */
package com.prinevio.ichframework.planofcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.listener.IAttachmentClickListener;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PocAttachmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Attachment> attachments;
    private IAttachmentClickListener listener;
    /**
     * Taken from the parent in onCreateViewHolder, which always runs before any bind, so it is set
     * by the time binding uses it.
     */
    private Context mContext;
    /**
     * NO_POSITION means nothing is selected, and then every row draws white.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public PocAttachmentListAdapter(ArrayList<Attachment> attachments, IAttachmentClickListener listener) {
        this.attachments = attachments;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poc_attachment_view, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Attachment bean = attachments.get(position);
        // Each row's background is set on every bind, since recycled views keep the colour of the
        // last row they showed.
        if (mSelectedPosition != RecyclerView.NO_POSITION) {
            if (mSelectedPosition == position) {
                itemHolder.rlPocAttachmentContainer.setBackgroundColor(CarePlanUtils.getColor(mContext, R.color.app_color));
            } else {
                itemHolder.rlPocAttachmentContainer.setBackgroundColor(CarePlanUtils.getColor(mContext, R.color.white));
            }
        } else {
            itemHolder.rlPocAttachmentContainer.setBackgroundColor(CarePlanUtils.getColor(mContext, R.color.white));
        }
        // The video link is checked before the URL, so an attachment with both shows the video
        // icon.
        if (bean.isHasVideoLink()) {
            itemHolder.ivFile.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_video_poc, mContext));
        } else {
            // With a null URL and no video link the image is left as it is, which on a recycled
            // holder is the previous row's icon.
            if (attachments.get(position).getUrl() != null) {
                switch (CarePlanUtils.getExtension(bean.getUrl())) {
                    case IMAGE:
                        // Picasso shows the animated placeholder while the image loads and falls
                        // back to the no-preview icon if loading fails.
                        Picasso.with(mContext).load(bean.getUrl()).placeholder(R.drawable.progress_animation).error(R.drawable.ic_no_preview).into(itemHolder.ivFile);
                        break;
                    case AUDIO:
                        itemHolder.ivFile.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_audio_poc, mContext));
                        break;
                    case VIDEO:
                        itemHolder.ivFile.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_video_poc, mContext));
                        break;
                    case PDF:
                        itemHolder.ivFile.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_pdf_poc, mContext));
                        break;
                    // CAF files share the audio icon.
                    case CAF:
                        itemHolder.ivFile.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_audio_poc, mContext));
                        break;
                    case DOC:
                        itemHolder.ivFile.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_word_poc, mContext));
                        break;
                    // Any other extension gets the no-preview icon.
                    default:
                        itemHolder.ivFile.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_no_preview, mContext));
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView ivFile;
        public RelativeLayout rlPocAttachmentContainer;


        /**
         * One listener per holder, created with it, and it uses the holder's current adapter
         * position instead of a position captured at bind time.
         */
        private View.OnClickListener attachmentItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, and the selection does not change
                // either.
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION during layout changes, so the tap
                    // is ignored then.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onItemClick(attachments.get(position));
                    // Every row is rebound so the previous selection turns white and the new one
                    // gets the highlight.
                    mSelectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        };

        public ItemHolder(View itemView) {
            super(itemView);

            ivFile = itemView.findViewById(R.id.ivImageAttachment);
            rlPocAttachmentContainer = itemView.findViewById(R.id.rlPocAttachmentContainer);
            ivFile.setOnClickListener(attachmentItemClickListener);
        }
    }

    public void unSelectSelectedItem(){
        mSelectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    /**
     * The position is not checked against the list size; a position outside it simply matches no
     * row.
     */
    public void setSelectedItem(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }
}
