/*
 * Lists message attachments from three parallel lists of URL, content type and file name, all read
 * at the same position. Images load into the first image view, and anything else shows a type icon
 * in the second. Each bind stores the URL, type, name and download icon in a tag map on the
 * clickable view. A tap hands those values to ChatUtils.displayAttachment and hides the download
 * icon once the download reports complete.
 */
package com.prinevio.ichframework.support.view.adapter;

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
import com.prinevio.ichframework.support.view.ChatUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentViewerAdapter extends RecyclerView.Adapter<AttachmentViewerAdapter.ViewHolder>   {


    /**
     * Parallel to content_type and fname. Its size sets the item count, so the other two lists
     * need at least as many entries. All three lists must hold String values, because each entry
     * is cast to String.
     */
    private ArrayList<CharSequence> urls;
    private Context ctx;
    private LayoutInflater mInflater;
    private ArrayList<CharSequence> content_type;
    private ChatUtils chatUtils;

    ArrayList<CharSequence> fname;

    public AttachmentViewerAdapter(Activity  context,ArrayList<CharSequence> link,ArrayList<CharSequence> content_type,ArrayList<CharSequence> file_name){

        this.ctx = context;
        this.urls = link;
        this.content_type = content_type;
        this.fname = file_name;


        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chatUtils = new ChatUtils(context);

    }

    @Override
    public int getItemCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.imageview.setId(position);
        String url = (String) urls.get(position);
        String content_type = (String) this.content_type.get(position);
        String fName = (String) fname.get(position);


        // Type checks are substring matches. For example, image/png contains image and gets a
        // loaded preview, while application/pdf shows an icon chosen by Utility.setImageType.
        if(content_type.contains("image")) {
            holder.imageview.setVisibility(View.VISIBLE);
            holder.imageview2.setVisibility(View.GONE);
            Utils.loadAttachment(ctx,holder.imageview,url,null);

        }else{
            holder.imageview2.setVisibility(View.VISIBLE);
            holder.imageview.setVisibility(View.GONE);
            Utility.setImageType(holder.imageview2, content_type);
        }
        // The tap target depends on the type. For pdf, video or mp4, and audio, the listener goes
        // on the icon view only. Any other type, images included, gets it on both views. All three
        // listeners end in show, so this split only changes which view can be tapped.
        if(content_type.contains("pdf")) {
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("url", url);
            tag.put("img",holder.imgDownload);
            tag.put("content_type", content_type);
            tag.put("fName", fName);
            holder.imageview2.setTag(tag);
            holder.imageview2.setOnClickListener(onPdfViewClick);
        }else if (content_type.contains("video") || content_type.contains("mp4")) {
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("url", url);
            tag.put("img", holder.imgDownload);
            tag.put("content_type", content_type);
            tag.put("fName", fName);
            holder.imageview2.setTag(tag);
            holder.imageview2.setOnClickListener(onVideoAudioViewClick);
        }else if(content_type.contains("audio")){
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("url", url);
            tag.put("img",holder.imgDownload);
            tag.put("content_type", content_type);
            tag.put("fName", fName);
            holder.imageview2.setTag(tag);
            holder.imageview2.setOnClickListener(onVideoAudioViewClick);
        }else{
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("url", url);
            tag.put("img",holder.imgDownload);
            tag.put("content_type", content_type);
            tag.put("fName", fName);
            holder.imageview.setTag(tag);
            holder.imageview.setOnClickListener(onDocumentViewClick);
            holder.imageview2.setTag(tag);
            holder.imageview2.setOnClickListener(onDocumentViewClick);
        }
        // The download icon stays visible until ChatUtils reports this URL as already downloaded.
        if (chatUtils.checkStatus(url)) { // Downloaded
            holder.imgDownload.setVisibility(View.GONE);
        } else {

            holder.imgDownload.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Returns the position itself, so an item's id changes whenever the lists shift.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = mInflater.inflate(R.layout.attach_view, parent,false);
        return new ViewHolder(convertView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview;
        ImageView imageview2;
        ImageView imgDownload;
        ProgressBar pb;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageview = (ImageView) itemView.findViewById(R.id.img);
            this.imageview2 = (ImageView) itemView.findViewById(R.id.img2);
            this.imgDownload = (ImageView) itemView.findViewById(R.id.imageDownload);
            this.pb = (ProgressBar) itemView.findViewById(R.id.progressbar_image);
        }

    }
    /**
     * Returns the file extension for the MIME type the content resolver reports for the URI, for
     * example png for image/png, or an empty string when the URI is null.
     */
    public String getType(Uri uri){
        if(uri == null){
            return "";
        }
        ContentResolver cR = ctx.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getExtensionFromMimeType(cR.getType(uri));
        LogUtils.LOGD("LOG", "type "+type);
        return type;
    }

    View.OnClickListener onPdfViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            show(v);
        }
    };

    View.OnClickListener onVideoAudioViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            show(v);
        }
    };

    View.OnClickListener onDocumentViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            show(v);
        }
    };


    private void display(String url, String mimeType, String fName,final Downloader.DownloadCompleteCallback callback){
        chatUtils.displayAttachment(url, mimeType, fName, callback);
    }

    /**
     * Reads the tag map set on the view during binding. A view without a tag does nothing, and a
     * tag that is not a map passes nulls to display.
     */
    private void show(final View v){

        Object tag = v.getTag();
        if(tag == null){
            return;
        }
        String url  = null;
        View img  = null;
        String content_type = null;
        String fName = null;
        if(tag instanceof HashMap){
            HashMap<String, Object> map = (HashMap<String, Object>) tag;
            url = (String) map.get("url");
            img = (View) map.get("img");
            content_type = (String) map.get("content_type");
            fName = (String) map.get("fName");
        }

        final View finalImg = img;
        // On completion, the download icon is hidden after a 100 ms delay posted to the tapped
        // view, which runs on the main thread. A failed download leaves the icon shown.
        display(url, content_type, fName, new Downloader.DownloadCompleteCallback() {
            @Override
            public void onDownloadComplete() {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(finalImg != null){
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
}
