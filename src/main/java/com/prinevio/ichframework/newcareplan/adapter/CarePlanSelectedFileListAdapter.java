/*
 * Shows care plan attachments as a grid or list of thumbnails, each with a cross icon for removing
 * it. onBindViewHolder picks the preview from the file path's extension. Local images are decoded
 * at reduced size by getPreview, remote images are loaded through the shared image loader, and
 * other types show a fixed icon. A tap on the cross reports the view and adapter position to the
 * listener set through SetOnItemClickListener; the adapter itself removes nothing.
 */
package com.prinevio.ichframework.newcareplan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.careplan2.model.CarePlanAttachedFileInfo;

import java.io.File;
import java.util.ArrayList;

public class CarePlanSelectedFileListAdapter extends RecyclerView.Adapter<CarePlanSelectedFileListAdapter.ViewHolder> {

    private ArrayList<CarePlanAttachedFileInfo> items;
    /**
     * Taken from the parent in onCreateViewHolder, so it is always set before any bind that uses
     * it.
     */
    private Context mContext;
    OnItemClickListener mItemClickListener;

    public CarePlanSelectedFileListAdapter(ArrayList<CarePlanAttachedFileInfo> items) {
        this.items = items;
    }

    @Override
    public CarePlanSelectedFileListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.cop_attachment_fragment_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CarePlanSelectedFileListAdapter.ViewHolder viewHolder, int i) {

        CarePlanAttachedFileInfo file_attach_info = items.get(i);
        String filePath = file_attach_info.getFilePath();
        if (filePath != null) {
            // The extension decides the preview. Audio and CAF share the audio icon, and anything
            // not listed gets the default attachment icon.
            switch (CarePlanUtils.getExtension(filePath)) {
                case IMAGE:
                    // A local attachment is a file on the device that can be decoded directly;
                    // otherwise the path is handed to the image loader as a URL.
                    if (file_attach_info.getLocalAttachment()) {
                        Bitmap bitmap = getPreview(new File(filePath));
                        viewHolder.image.setImageBitmap(bitmap);
                    } else {
                        Utils.urlLoadImage(Utility.getImageLoader(mContext),viewHolder.image , filePath);
                    }
                    break;
                case AUDIO:
                    viewHolder.image.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_audio_poc,mContext));
                    break;
                case VIDEO:
                    viewHolder.image.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_video_poc,mContext));
                    break;
                case PDF:
                    viewHolder.image.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_pdf_poc,mContext));
                    break;
                case CAF:
                    viewHolder.image.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_audio_poc,mContext));
                    break;
                case DOC:
                    viewHolder.image.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.ic_word_poc,mContext));
                    break;
                default:
                    viewHolder.image.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.cp_default_attachment,mContext));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference rather than copying it in, then redraws every row.
     */
    public void addFileInfo(ArrayList<CarePlanAttachedFileInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * With no listener set, taps on the cross do nothing.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_file_name;
        ImageView image, tv_delete;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img);
            tv_delete = (ImageView) view.findViewById(R.id.imgCross);
            tv_delete.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Reads only the image bounds first, so the full bitmap is never held in memory just to find
     * its size.
     */
    Bitmap getPreview(File mediaPath) {
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mediaPath.getPath(), dbo);

        // A size of -1 means the file could not be read as an image; the caller then shows no
        // bitmap.
        if (dbo.outWidth == -1 || dbo.outHeight == -1) return null;

        int originalSize = (dbo.outHeight > dbo.outWidth) ? dbo.outHeight
                : dbo.outWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The longer side divided by 100 aims at a thumbnail about 100 pixels across. For
        // 4000×3000, the value 40 is rounded down to 32 by BitmapFactory, giving about 125×94.
        // Images under 200 pixels give 0 or 1 and decode at full size.
        opts.inSampleSize = originalSize / 100;
        return BitmapFactory.decodeFile(mediaPath.getPath(), opts);
    }
}
