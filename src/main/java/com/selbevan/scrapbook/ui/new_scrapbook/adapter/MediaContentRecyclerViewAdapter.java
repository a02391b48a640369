/*
 * Shows a row of thumbnails for an event's media and keeps it in step with a CustomViewPager
 * showing the same media. Tapping a thumbnail moves the pager to that index, and a page change
 * marks the matching item selected so that its thumbnail gets the highlighted background. The
 * selected flag lives on the MediaInfoModel objects in the shared list, and list indices must
 * match pager pages one to one.
 */
package com.selbevan.scrapbook.ui.new_scrapbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.patientapp.R;
import com.prinevio.ichframework.Utills.loader.ImageLoader;
import com.selbevan.scrapbook.ui.new_scrapbook.CustomViewPager;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookEventDetailFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MediaContentRecyclerViewAdapter extends RecyclerView.Adapter<MediaContentRecyclerViewAdapter.ViewHolder> {

    ScrapbookEventDetailFragment notifyScrapbookEventDetailFragmentManager;

    private ArrayList<MediaInfoModel> list;
    private Context mContext;
    private CustomViewPager mPager;

    public MediaContentRecyclerViewAdapter(ArrayList<MediaInfoModel> list, Context mContext, CustomViewPager mPager) {
        this.list = list;
        this.mContext = mContext;
        this.mPager = mPager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scrapbook_newmedia_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        // The page listener is registered through setOnPageChangeListener each time a holder is
        // created, and each time with the same behaviour, reading the adapter's current list.
        mPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Clearing every flag before setting one leaves only the item at the new page
                // selected; choosing page 2 highlights thumbnail 2 and redraws the rest with the
                // white-stroke background.
                for (MediaInfoModel model : list) {
                    model.setSelected(false);
                }
                list.get(position).setSelected(true);
                notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ImageView img = holder.img;


        String mediaPath = list.get(position).getMediaPath();
        String mediaType = list.get(position).getMediaType();
        String mediaThumbnail = list.get(position).getMediaThumbnail();

        if (mediaType.equalsIgnoreCase("audio")) {
            img.setImageResource(R.drawable.scrapbook_new_display_thumbnail_audio);

        } else if (mediaType.equalsIgnoreCase("video")) {
            // If loading the video thumbnail throws anything, the fixed video icon is shown
            // instead.
            try {
                ImageLoader imageLoader = new ImageLoader(mContext);
                imageLoader.DisplayImage(mediaThumbnail, R.drawable.loading_scrapbook, img);
            } catch (Exception e) {
                img.setImageResource(R.drawable.scrapbook_new_display_thumbnail_video);
            } catch (Throwable e) {
                e.printStackTrace();
                img.setImageResource(R.drawable.scrapbook_new_display_thumbnail_video);

            }

        } else {

            // Every other type is treated as an image and loaded from mediaPath with Picasso.
            Picasso.with(mContext)
                    .load(mediaPath)
                    .into(img);
        }

        // Both branches set a background, so a recycled thumbnail never keeps the highlight of the
        // position it showed before.
        if(list.get(position).isSelected()){
            img.setBackgroundResource(R.drawable.image_bg);
        }else{
            img.setBackgroundResource(R.drawable.image_bg_white_stroke);
        }


        // The tag is rewritten on every bind, and the click reads it instead of a captured value,
        // so it always holds the position last bound to this view.
        img.setTag(position);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int tag = (int) img.getTag();
                mPager.setCurrentItem(tag, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.imgSubMedia);

        }
    }

    public void setNotifyFagmentManager(ScrapbookEventDetailFragment notifyScrapbookEventDetailFragmentManager) {
        this.notifyScrapbookEventDetailFragmentManager = notifyScrapbookEventDetailFragmentManager;
    }


}
