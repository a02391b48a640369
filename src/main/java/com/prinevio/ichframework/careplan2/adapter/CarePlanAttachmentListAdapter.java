/*
 * Shows a row of attachment thumbnails and keeps one of them highlighted. Binding takes each row's
 * background from the shared selected index and its icon from the URL's extension. A tap on a
 * thumbnail reports that attachment to the listener, stores its position as the new selection and
 * rebinds every row, so the old highlight is cleared and the new one drawn.
 */
package com.prinevio.ichframework.careplan2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.careplan2.callback.IOnAttachmentItemClickListener;
import com.prinevio.ichframework.careplan2.template.model.TemplateAttachment;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;

import java.util.ArrayList;

public class CarePlanAttachmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference. updateAttachmentList clears and refills this same object, so the list the
     * caller passed to the constructor changes with it.
     */
    private ArrayList<TemplateAttachment> attachments;
    private Context context;
    private IOnAttachmentItemClickListener listener;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
     * tap, and only the click handler changes it.
     */
    private int mSelectedPosition;

    public CarePlanAttachmentListAdapter(Context context, ArrayList<TemplateAttachment> attatchments, IOnAttachmentItemClickListener listener) {
        this.attachments = attatchments;
        this.context = context;
        this.listener = listener;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.care_plan2_attachment_item, parent, false);
        return new CarePlanAttachmentListAdapter.ItemHolder(v);
    }

    /**
     * Clears the held list before adding the new items, so passing the held list itself leaves it
     * empty. The selected index is not reset, so the highlight stays at the same position in the
     * new data.
     */
    public void updateAttachmentList(ArrayList<TemplateAttachment> attachmentList) {

        this.attachments.clear();
        this.attachments.addAll(attachmentList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        loadView((CarePlanAttachmentListAdapter.ItemHolder) holder, position);
    }

    private void loadView(CarePlanAttachmentListAdapter.ItemHolder holder, int pos) {

        // Every row is checked against the one shared index, so at most one row gets the app
        // colour. All others are set back to white, which also clears any colour left on a reused
        // view.
        if (mSelectedPosition == pos) {
            holder.mAttachmentContainer.setBackgroundColor(CarePlanUtils.getColor(context, R.color.app_color));
        } else {
            holder.mAttachmentContainer.setBackgroundColor(CarePlanUtils.getColor(context, R.color.white));
        }

        // With a null URL nothing is set on the image. An extension type with no case below also
        // leaves the image unchanged.
        String url = attachments.get(pos).getUrl();
        if (url != null) {
            switch (CarePlanUtils.getExtension(url))
            {
                // Only images are loaded from the URL itself; each other kind shows a fixed icon
                // for its type.
                case IMAGE:
                    Utils.urlLoadImage(context, holder.imageView, url);
                    break;
                case VIDEO:
                    holder.imageView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_video, context));
                    break;
                case AUDIO:
                    holder.imageView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_audio, context));
                    break;
                case PDF:
                    holder.imageView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_pdf, context));
                    break;
                case CAF:

                    holder.imageView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.scrapbook_new_icon_audio_play, context));

                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses a
     * holder made for one position at another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ItemHolder extends RecyclerView.ViewHolder {


        private ImageView imageView;
        private RelativeLayout mAttachmentContainer;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_attach);
            mAttachmentContainer = itemView.findViewById(R.id.cp_attachment_container);
            // Only the thumbnail takes taps; the rest of the row's container does not.
            imageView.setOnClickListener(attachmentItemClickListener);
        }

        private View.OnClickListener attachmentItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing, and the highlight does not move either.
                if (listener != null) {
                    listener.itemClick(attachments.get(getAdapterPosition()));
                    // The position is stored after the listener runs. notifyDataSetChanged then
                    // rebinds all rows, so the previously selected row loses its colour.
                    mSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            }
        };

    }
}
