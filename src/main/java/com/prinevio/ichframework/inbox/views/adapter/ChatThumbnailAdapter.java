/*
 * Shows a strip of pending chat attachments, each a Uri or a String path, with a thumbnail and a
 * delete button. Two lists are kept index-aligned: uris holds the entries and thumbnails holds a
 * Bitmap per entry, or null. The constructors and the add methods append to both lists together,
 * and removal takes out the same index from each. When binding, a row shows its bitmap, or else an
 * icon for the entry's type; a Uri entry that gets no icon is posted to the Handler and removed
 * shortly after. When the delete button empties the strip, the listener receives the last removed
 * entry.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;

import java.io.IOException;
import java.util.ArrayList;

public class ChatThumbnailAdapter extends RecyclerView.Adapter<ChatThumbnailAdapter.ViewHolder> {

    /**
     * Holds Uri or String entries; element i pairs with thumbnails element i, and getSelectedUri
     * hands out this same list.
     */
    private ArrayList<Object> uris;
    private LayoutInflater mInflater;
    private Context ctx;
    /**
     * A null element means no thumbnail could be made, so binding falls back to a type icon.
     */
    private ArrayList<Bitmap> thumbnails;
    private IThumbnailInterface deleteListener;

    /**
     * Drops the posted entry and runs a full refresh on the main thread, so the data set is never
     * changed in the middle of a bind pass.
     */
    Handler delay = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // indexOf matches by equals, so if the delete button already removed this entry the
            // index is -1 and only the refresh runs; using one index for both lists keeps them
            // aligned.
            int index = uris.indexOf(msg.obj);
            if (index >= 0) {
                uris.remove(index);
                thumbnails.remove(index);
            }
            notifyDataSetChanged();
            return true;
        }
    });


    public interface IThumbnailInterface {
        void onDelete(Object uri);
    }


    /**
     * The entries are copied into a new list, so later removals do not touch the caller's list;
     * each Uri's thumbnail is decoded here, on the calling thread.
     */
    public ChatThumbnailAdapter(Activity ctx, ArrayList<Uri> uris) {
       this.ctx = ctx;
       this.uris = new ArrayList<>();
       this.uris.addAll(uris);
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (this.uris != null) {
            int count = uris.size();
            this.thumbnails = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                this.thumbnails.add(i,getThumbnail(uris.get(i)));
            }
        }

    }

    /**
     * Builds a single-entry adapter around a thumbnail the caller already made, so nothing is
     * decoded.
     */
    public ChatThumbnailAdapter(Activity ctx, Bitmap thumb, Uri selectedFile) {
        this.ctx = ctx;
        this.uris = new ArrayList<>();
        this.uris.add(selectedFile);
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (this.uris != null) {
            this.thumbnails = new ArrayList<>();
            this.thumbnails.add(thumb);
        }

    }
    public ChatThumbnailAdapter(Activity ctx, Bitmap thumb, String path) {
        this.ctx = ctx;
        this.uris = new ArrayList<>();
        this.uris.add(path);
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (this.uris != null) {
            this.thumbnails = new ArrayList<>();
            this.thumbnails.add(thumb);
        }

    }

    /**
     * Decodes the full image through MediaStore, then centre-crops and scales it to 120 by 120; on
     * IOException it logs and returns null, which binding treats as "no thumbnail".
     */
    private Bitmap getThumbnail(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                    this.ctx.getContentResolver(), uri);
            int THUMBSIZE = 120;
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, THUMBSIZE, THUMBSIZE);
        } catch (IOException e) {
            LogUtils.LOGE("LOG", "getThumbnail() " + e.getMessage());
        }
        return bitmap;
    }

    public long getItemId(int position) {
        return position;
    }


    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(
                R.layout.chat_thumbnail_view, parent, false);
        return new ViewHolder(v);
    }

    /**
     *
     * @param holder - View Holder
     * @param position - Current position
     */
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The delete button's tag is the entry object itself, so the click handler finds the entry
        // by equality rather than by a bound position that removals can make stale.
        holder.imageview.setId(position);
        holder.imgDelete.setTag(uris.get(position));

        Bitmap bmp = thumbnails.get(position);
        if(bmp == null) {
            Object tempUri = uris.get(position);
            if(tempUri instanceof String) {
                String filePath = (String) tempUri;
                String extension = Utility.getMimeType(filePath);
                Utility.setImageType(holder.imageview, extension);
            }
            else if (tempUri instanceof Uri) {
                Uri uri = (Uri)tempUri;
                String fileType = FileUtils.getMimeType(ctx, uri);
                boolean flag = Utility.setImageType(holder.imageview, fileType);
                // The entry's type has no icon, so the entry is dropped from both lists. The
                // removal and refresh are posted 200 ms later rather than done here, because this
                // happens during binding.
                if (!flag) {
                    // Cancelling any earlier pending message for this Uri leaves only one removal
                    // queued when the row is bound again within 200 ms.
                    delay.removeMessages(0, uri);
                    delay.sendMessageDelayed(delay.obtainMessage(0, uri), 200);
                }
            }
            else {
                // Entries that are neither String nor Uri get the generic document icon.
                holder.imageview.setImageResource(R.drawable.ic_doc);
            }
        }
        else {
            holder.imageview.setImageBitmap(thumbnails.get(position));
        }

        holder.position = position;
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tempView = view.getTag();
                LogUtils.LOGD("LOG", "uri deleted :: " + tempView);
                // A tag that is no longer in the list (already removed by the Handler or by an
                // earlier tap) makes the handler return without changing anything.
                int index = uris.indexOf(tempView);
                if (index < 0) {
                    return;
                }
                // The thumbnail goes first by index; uris.remove(Object) then removes the first
                // equal entry, which is the same index indexOf found, so both lists shrink at one
                // slot.
                thumbnails.remove(index);
                uris.remove(tempView);
                // The listener is told only when the last entry is removed, and it receives that
                // removed entry.
                if(uris.size() <= 0) {
                    if(deleteListener != null) {
                        deleteListener.onDelete(tempView);
                    }
                }
                notifyItemRemoved(index);
            }
        });
    }

    @Override
    public int getItemCount() {
       return uris == null ? 0 : uris.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview;
        ImageView imgDelete;
        int position;

        public ViewHolder(View v) {
            super(v);

            imageview = v.findViewById(R.id.thumbImage);
            imgDelete = v.findViewById(R.id.imgDelete);

        }
    }

    /**
     * Appends the entries and decodes a thumbnail for each, relying on the thumbnails list the
     * constructors create; getType is called only for its log output.
     */
    public void addUri(ArrayList<Uri> uris) {
        if(this.uris == null) {
            this.uris = new ArrayList<>();
        }
        this.uris.addAll(uris);
        for (int i = 0; i < uris.size(); i++) {
            thumbnails.add(getThumbnail(uris.get(i)));
            LogUtils.LOGD("LOG", "uri"
                    + uris.get(i));
            getType(uris.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * The new row lands at the end, so with two entries already present the insert is reported at
     * index 2.
     */
    public void addBitmap(Uri uri, Bitmap bitmap) {
        thumbnails.add(bitmap);
        uris.add(uri);
        getType(uri);
        notifyItemInserted(uris.size() - 1);
    }

    public void addBitmap(String path, Bitmap bitmap) {
        thumbnails.add(bitmap);
        uris.add(path);
        notifyItemInserted(uris.size() - 1);
    }

    /**
     * Asks the ContentResolver for the MIME type and maps it to an extension, for example
     * "image/jpeg" to "jpg"; a null Uri or an unknown type gives "".
     */
    public String getType(Uri uri) {
        String type = "";
        if(uri == null) return type; // handle this null condition


        ContentResolver cr = ctx.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getExtensionFromMimeType(cr.getType(uri));
        LogUtils.LOGD("LOG", "type " + type);

        return type == null ? "" : type;
    }

    public void setDeleteListener(IThumbnailInterface deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller alter what the adapter shows
     * without any notify call.
     */
    public ArrayList<Object> getSelectedUri() {
        return uris;
    }
}
