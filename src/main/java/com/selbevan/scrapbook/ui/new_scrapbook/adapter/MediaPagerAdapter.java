package com.selbevan.scrapbook.ui.new_scrapbook.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapAudioViewFragment;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapImageViewFragment;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapVideoViewFragment;

import java.util.ArrayList;

/**
 * One fragment per media item, chosen by type; anything that is neither image nor audio becomes a
 * video fragment.
 */
public class MediaPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<MediaModel> mediaModelsList;
    Context context;

    /**
     * Holds the fragment the pager last marked as primary, which is the page on screen.
     */
    Fragment fragment;

    String type;

    public MediaPagerAdapter(FragmentManager fm, Context context, ArrayList<MediaModel> mediaModelsList) {
        super(fm);
        this.context = context;
        this.mediaModelsList = mediaModelsList;
    }

    @Override
    public Fragment getItem(int position) {
        MediaModel model = mediaModelsList.get(position);
        // setPrimaryItem resets fragment and type to the page on screen after each pager update.
        type = model.getType();

        if (type.equalsIgnoreCase("picture")
                || type.equalsIgnoreCase("image/jpeg") ||  type.startsWith("image")) {
            fragment = ScrapImageViewFragment.newInstance(model);

        } else if (type.equalsIgnoreCase("audio") || type.startsWith("audio")) {
            fragment = ScrapAudioViewFragment.newInstance(model);

        } else {
            fragment = ScrapVideoViewFragment.newInstance(model);

        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mediaModelsList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        fragment = (Fragment) object;
        type = mediaModelsList.get(position).getType();
    }


    /**
     * Stops playback only when the primary fragment is audio or video; image fragments need
     * nothing. If no page has been made primary yet, there is nothing to stop.
     */
    public void destroyMedia() {
        if (type == null) {
            return;
        }

        if (type.equalsIgnoreCase("audio") || type.startsWith("audio")) {

            ScrapAudioViewFragment currentFragment = (ScrapAudioViewFragment) fragment;
            if (currentFragment != null) {

                currentFragment.destroyMedia();
            }
        } else if (type.equalsIgnoreCase("video") || type.startsWith("video")) {
            ScrapVideoViewFragment currentFragment = (ScrapVideoViewFragment) fragment;
            if (currentFragment != null) {

                currentFragment.destroyMedia();
            }
        }

    }
}
