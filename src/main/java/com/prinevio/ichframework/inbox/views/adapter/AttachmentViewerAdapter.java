/*
 * Shows a list of attachment URLs in a RecyclerView, one attach_view row per URL, held by
 * reference rather than copied. Binding picks a MIME type with Utility.getMimeType and shows
 * either a loaded image preview or a type icon. It stores a map of the URL and the row's download
 * indicator as the tag of the clickable view. A tap sends that URL to ChatUtils.displayAttachment,
 * and the indicator is hidden 100 ms after the download completes. On each bind,
 * ChatUtils.checkStatus decides whether the indicator starts visible.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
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
import com.prinevio.ichframework.inbox.helper.Downloader;
import com.prinevio.ichframework.inbox.views.ChatUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentViewerAdapter extends RecyclerView.Adapter<AttachmentViewerAdapter.ViewHolder> {

    private Context ctx;
    private ArrayList<CharSequence> urls;
    private LayoutInflater mInflater;
    private ChatUtils chatUtils;
    public AttachmentViewerAdapter(final Activity activity, ArrayList<CharSequence> urls) {
        this.ctx = activity;
        this.urls = urls;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chatUtils = new ChatUtils(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.attach_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        // Replaces the view's XML id with the row position; the holder already keeps its own
        // reference, so it never looks the view up again.
        holder.imageview.setId(position);
        // The cast requires every list entry to be a String; any other CharSequence throws
        // ClassCastException here.
        String url = (String) urls.get(position);
        // getMimeType must return non-null, because contains is called on the result.
        String type = Utility.getMimeType(url);
        // These are substring tests, so "image/png" shows the preview and any other type shows an
        // icon in imageview2.
        if(type.contains("image")) {
            holder.imageview.setVisibility(View.VISIBLE);
            holder.imageview2.setVisibility(View.GONE);
            Utils.loadAttachment(ctx, holder.imageview, url, null);
        } else {
            holder.imageview2.setVisibility(View.VISIBLE);
            holder.imageview.setVisibility(View.GONE);
            Utility.setImageType(holder.imageview2, type);
        }
        // Only the else branch tags imageview as well, because image types land there and
        // imageview is the one visible for them. For example, "image/jpeg" matches no pdf, video
        // or audio test, so tapping the preview still opens it.
        if(type.contains("pdf")) {
            HashMap map = new HashMap();
            map.put("url", url);
            map.put("img", holder.imgDownload);
            holder.imageview2.setTag(map);
            holder.imageview2.setOnClickListener(onPdfViewClick);
        } else if(type.contains("video") || type.contains("mp4")) {
            HashMap map = new HashMap();
            map.put("url", url);
            map.put("img", holder.imgDownload);
            holder.imageview2.setTag(map);
            holder.imageview2.setOnClickListener(onVideoAudioViewClick);
        } else if(type.contains("audio")) {
            HashMap map = new HashMap();
            map.put("url", url);
            map.put("img", holder.imgDownload);
            holder.imageview2.setTag(map);
            holder.imageview2.setOnClickListener(onVideoAudioViewClick);
        } else {
            HashMap map = new HashMap();
            map.put("url", url);
            map.put("img", holder.imgDownload);
            holder.imageview.setTag(map);
            holder.imageview.setOnClickListener(onDocumentViewClick);
            holder.imageview2.setTag(map);
            holder.imageview2.setOnClickListener(onDocumentViewClick);
        }
        // Visibility is set in both cases because recycled rows keep the state from their previous
        // binding.
        if (chatUtils.checkStatus(url)) {
            holder.imgDownload.setVisibility(View.GONE);
        } else {
            holder.imgDownload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return urls == null ? 0 : urls.size();
    }

    /**
     * Maps a content URI to a file extension through the resolver's MIME type; a null URI yields
     * "".
     */
    public String getType(Uri url){
        if(url == null) {
            return "";
        }
        ContentResolver cR = ctx.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getExtensionFromMimeType(cR.getType(url));
        LogUtils.LOGD("LOG", "type "+type);
        return type;
    }

    /**
     * All three listeners call show, so the type only decides which view gets the listener.
     */
    View.OnClickListener onPdfViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           show(view);
        }
    };

    View.OnClickListener onVideoAudioViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            show(view);
        }
    };

    View.OnClickListener onDocumentViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            show(view);
        }
    };

    private void display(String url, Downloader.DownloadCompleteCallback callback) {
        chatUtils.displayAttachment(url, callback);
    }

    /**
     * Reads the URL and download indicator from the map that onBindViewHolder stored as the view's
     * tag.
     */
    private void show(final View view) {
        Object obj = view.getTag();
        // Views that were never given a tag are ignored.
        if (obj == null) {
            return;
        }
        final String url;
        final View finalImg;
        if(obj instanceof HashMap) {
            HashMap map = (HashMap)obj;
            url = (String) map.get("url");
            finalImg = (View) map.get("img");
        }  else {
            url = null;
            finalImg = null;
        }

        display(url, new Downloader.DownloadCompleteCallback() {
            @Override
            public void onDownloadComplete() {
                // The delay is posted on the clicked view, so the indicator is hidden on the UI
                // thread; if the download fails, the indicator stays visible.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(finalImg != null) {
                            finalImg.setVisibility(View.GONE);
                        }
                    }
                }, 100);
            }

            @Override
            public void onDownloadFail() {

            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so an id stays tied to a URL only while the list order is
        // unchanged.
        return position;
    }

    /**
     * Looks up each row's child views once, so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageview, imageview2;
        ImageView imgDownload;
        ProgressBar pb;
        public ViewHolder(View itemView) {
            super(itemView);
            imageview = (ImageView) itemView.findViewById(R.id.img);
            imageview2 = (ImageView) itemView.findViewById(R.id.img2);
            imgDownload = (ImageView) itemView.findViewById(R.id.imageDownload);
            pb = (ProgressBar) itemView.findViewById(R.id.progressbar_image);
        }
    }
}
