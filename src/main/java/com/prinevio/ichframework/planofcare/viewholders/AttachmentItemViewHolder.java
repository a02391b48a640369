/*
 * Holds the views of one attachment item in a RecyclerView. The constructor looks up the
 * attachment image and its surrounding container once, so an adapter can bind each recycled row
 * through the public fields without repeating the view lookups.
 */
package com.prinevio.ichframework.planofcare.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

public class AttachmentItemViewHolder extends RecyclerView.ViewHolder{
    public ImageView ivFile;
    public RelativeLayout rlPocAttachmentContainer;

    private Context context;
    public AttachmentItemViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        ivFile = (ImageView) itemView.findViewById(R.id.ivImageAttachment);
        rlPocAttachmentContainer = (RelativeLayout) itemView.findViewById(R.id.rlPocAttachmentContainer);
    }
}
