/*
 * Backs a horizontal strip of media attached to an event being added or edited, drawing each
 * entry's thumbnail according to its type, the edit mode and whether it is local, with a close
 * button on every cell. Removing a local entry edits the list at once; removing one already on the
 * server asks for confirmation, calls ScrapbookV2Service.deleteMedia, and leaves the list update
 * to deleteCallback when the response arrives. The list is the caller's own object, so every
 * removal here is visible to the fragment that passed it in.
 */
package com.selbevan.scrapbook.ui.new_scrapbook.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.ScrapbookUtils;
import com.prinevio.ichframework.Utills.loader.ImageLoader;
import com.selbevan.scrapbook.ui.new_scrapbook.AddEventFragment;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookV2WebService.ScrapbookV2Service;

import java.util.ArrayList;

import org.json.JSONObject;

public class HorizontalListViewAdapters extends BaseAdapter {
    Context mContext;
    View convertView;
    boolean isEditMode;
    AddEventFragment addEventFragment;

    ArrayList<MediaInfoModel> list = null;


    /**
     * isEditMode decides between local files and server URLs when drawing thumbnails;
     * addEventFragment is checked before a delete response touches the list.
     */
    public HorizontalListViewAdapters(ArrayList<MediaInfoModel> mediaInfoList, Context context,
                                      boolean isEditMode, AddEventFragment addEventFragment) {
        this.list = mediaInfoList;
        this.mContext = context;
        this.isEditMode = isEditMode;
        this.addEventFragment = addEventFragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.scrapbook_new_horizontallist_item, null);

        final ImageView img = (ImageView) convertView.findViewById(R.id.mediaImage);

        ImageView imgClose = (ImageView) convertView.findViewById(R.id.mediaClose);
        ImageView imgVideo = (ImageView) convertView.findViewById(R.id.mediaVideo);


        String mediaPath = list.get(position).getMediaPath() ;
        String mediaType = list.get(position).getMediaType() ;

        // Audio always shows the fixed icon; a video outside edit mode gets a thumbnail cut from
        // the local file with ThumbnailUtils, while in edit mode its server thumbnail URL is
        // loaded over a placeholder.
        if(mediaType.equalsIgnoreCase("audio"))
        {
            img.setImageResource(R.drawable.scrapbook_new_audio_thumbnail) ;
            imgVideo.setVisibility(View.GONE) ;
        }
        else if(mediaType.equalsIgnoreCase("video"))
        {
            if(!isEditMode)
            {
                img.setImageBitmap (ThumbnailUtils.createVideoThumbnail(mediaPath, MediaStore.Video.Thumbnails.MINI_KIND));
                imgVideo.setVisibility(View.VISIBLE) ;

            }
            else
            {
                String thumbnailURL =list.get(position).getMediaThumbnail() ;
                ImageLoader imageLoader = new ImageLoader(mContext);
                imageLoader.DisplayImage(thumbnailURL, R.drawable.loading_scrapbook, img);

                imgVideo.setVisibility(View.VISIBLE) ;
            }

        }
        else
        {
            // Anything not audio or video is treated as an image: a local path is shrunk to bounds
            // of 200 by 200 for every item outside edit mode and for local items in edit mode, and
            // other edit-mode items treat mediaPath as a URL.
            if(!isEditMode)
            {
                img.setImageBitmap(ScrapbookUtils.shrinkBitmap(mediaPath,200,200));
                imgVideo.setVisibility(View.GONE) ;

            }
            else if(list.get(position).isLocalMedia()
                    )
            {
                img.setImageBitmap(ScrapbookUtils.shrinkBitmap(mediaPath,200,200));
                imgVideo.setVisibility(View.GONE) ;

            }
            else
            {
                new ImageLoader(mContext);
                Utils.urlLoadImage(mContext, img, mediaPath);
                imgVideo.setVisibility(View.GONE) ;

            }


        }
        // position is the index from when this cell was drawn; notifyDataSetChanged after a local
        // removal redraws every cell, which keeps the indices in step with the list.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Local media has nothing on the server, so it is dropped without confirmation.
                if(list.get(position).isLocalMedia())
                {
                    list.remove(position) ;
                    notifyDataSetChanged();
                }
                else
                {
                    // Kept so deleteCallback can find this item's current index when the response
                    // arrives, even if the list changed meanwhile.
                    final MediaInfoModel media = list.get(position) ;
                     String removeMediaName = list.get(position).getMediaId() ;
                    final String eventId = list.get(position).getEventId() ;

                    final String mediaId =  removeMediaName;
                    // The server request starts only after the user confirms; cancelling just
                    // closes the dialog and leaves the list unchanged.
                    CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                            dialog.dismiss();
                            String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
                            // The progress overlay is a static field of AddEventFragment, shown
                            // here and hidden in deleteCallback on every response.
                            AddEventFragment.progressBarLayout.setVisibility(View.VISIBLE);
                            ScrapbookV2Service.getInstance(mContext).deleteMedia(sessionToken, new WebServiceV2.WebServiceCallback() {
                                @Override
                                public void onResponseRecieved(JSONObject response) {
                                    // The index is read again at response time; if the item is no
                                    // longer in the list, indexOf gives -1 and deleteCallback
                                    // skips the removal.
                                    mediaPosition = list.indexOf(media) ;
                                    deleteCallback.onResponseRecieved(response);
                                }
                            }, eventId, mediaId);
                        }

                        @Override
                        public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.setPositiveButton().setNegativeButton().setTitle(mContext.getResources().getString(R.string.scrapNew_media_will_be_deleted_permanently)).setSubTitle(mContext.getResources().getString(R.string.are_you_sure)).showDialog();

                }



            }
        });


        return convertView;
    }

    /**
     * Shared between the request callback and deleteCallback, so it must be assigned just before
     * deleteCallback runs, which the anonymous callback in getView does.
     */
    int mediaPosition ;
    /**
     * Hides the progress overlay first, even when the fragment is gone, then changes the list only
     * if the fragment is still in its window and the server reported success as "1"; a null
     * response only hides the overlay.
     */
    WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {


            AddEventFragment.progressBarLayout.setVisibility(View.GONE);
            if(addEventFragment.isAddedToWindow()) {
                if (response != null) {
                    if (response.optString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(mContext, R.string.newScrap_Media_removed, Toast.LENGTH_SHORT).show();
                        if (mediaPosition >= 0) {
                            list.remove(mediaPosition);
                        }
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, R.string.newScrap_cant_remove_media, Toast.LENGTH_SHORT).show();
                    }
                }
            }


        }
    };

    class ViewHolder {
        private ImageView img, imgClose;
    }
}
