/*
 * RecyclerView adapter for the thumbnails picked for a guided image question, kept in its own copy
 * of the list. Tapping a thumbnail opens GuidedImageQuestionDetailActivity with all current URLs.
 * Tapping delete removes that entry and tells an optional IThumbnailInterface when the list
 * becomes empty; when the question is marked required, it also broadcasts whether any image
 * remains. New images are appended through addUri.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuidedImageAdapter extends RecyclerView.Adapter<GuidedImageAdapter.ViewHolder> {

    private static final String TAG = "GuidedImageAdapter";
    private LayoutInflater mInflater;
    private ArrayList<ImageUrl> thumbnails;
    private Context ctx;
    private IThumbnailInterface deleteListener;
    /**
     * Set through setRequired; when true, deletes and taps broadcast the required-question state.
     */
    private boolean required;


    public GuidedImageAdapter(Activity ctx, List<ImageUrl> thumbnailList) {
        this.ctx = ctx;
        this.mInflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        thumbnails = new ArrayList<>();
        // Copies the given list, so deletions here leave the caller's list unchanged; read the
        // current state through getselectedImages.
        thumbnails.addAll(thumbnailList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.guided_image_thumbnail_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.imageview.setId(position);
        holder.imgDelete.setTag(position);
        String url = thumbnails.get(position).getUrl();
        loadImage(holder.imageview, url, holder.pBar);
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time; notifyDataSetChanged below
                // rebinds every row so each listener captures its new position. Example: deleting
                // row 0 of three leaves two rows bound to 0 and 1.
                thumbnails.remove(position);
                // onDelete fires only when the last thumbnail is removed, receiving the removed
                // position, e.g. 0.
                if (thumbnails.size() <= 0 && GuidedImageAdapter.this.deleteListener != null) {
                    GuidedImageAdapter.this.deleteListener.onDelete(position);
                }
                GuidedImageAdapter.this.notifyDataSetChanged();
                if (required) {
                    // Broadcasts true while at least one thumbnail remains, false after the last
                    // is deleted.
                    Utility.requiredQuestionStateBroadcast(ctx, thumbnails.size() > 0);
                }


            }
        });
        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urls = getStringUrls(thumbnails);
                Intent in = new Intent(ctx, GuidedImageQuestionDetailActivity.class);
                // The "urls" key must match the extra read by GuidedImageQuestionDetailActivity.
                in.putStringArrayListExtra("urls",urls);
                ctx.startActivity(in);
                if (required) {
                    Utility.requiredQuestionStateBroadcast(ctx, urls.size() > 0);
                }
            }
        });
    }

    private ArrayList<String> getStringUrls(ArrayList<ImageUrl> imageUrls){
        ArrayList<String> urls  = new ArrayList<>();
        for(ImageUrl imageUrl : imageUrls){
            urls.add(imageUrl.getUrl());
        }
        return urls;
    }
    private void loadImage(ImageView mImageView, String url, ProgressBar mProgressBar){
        LogUtils.LOGD("GUIDED_SESSION_IMAGE","Going to show image");
        Utils.loadAttachment(ctx, mImageView, url, mProgressBar);
    }


    @Override
    public int getItemCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    public void addUri(List<ImageUrl> url) {
        // Recreates the list if it is null before appending, then refreshes all rows.
        if (this.thumbnails == null)
            thumbnails = new ArrayList<>();
        thumbnails.addAll(url);
        notifyDataSetChanged();
    }

    public List<ImageUrl> getselectedImages() {
        // Returns the adapter's own list, so later deletions and additions are visible through it.
        return thumbnails;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }


    /**
     * Maps the URI's content type to a file extension, e.g. image/jpeg to jpg; returns an empty
     * string for a null URI or an unknown type.
     */
    public String getType(Uri uri) {
        if (uri == null)
            return "";
        String type = "";
        ContentResolver cR = ctx.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = cR.getType(uri);
        type = mime.getExtensionFromMimeType(mimeType);
        LogUtils.LOGD("LOG", "type " + type);
        return type == null ? "" : type;
    }

    public void setDeleteListener(IThumbnailInterface listener) {
        this.deleteListener = listener;
    }

    public interface IThumbnailInterface {

        /**
         * Called with the position whose deletion emptied the list.
         */
        public void onDelete(Object object);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview, imgDelete;
        public ProgressBar pBar;

        public ViewHolder(View convertView) {
            super(convertView);
            imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
            imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
            pBar = (ProgressBar) convertView.findViewById(R.id.progressbar_image);

        }

    }
}
