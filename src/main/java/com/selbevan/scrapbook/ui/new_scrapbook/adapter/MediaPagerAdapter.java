package com.selbevan.scrapbook.ui.new_scrapbook.adapter;

import android.content.Context;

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
     * Holds only the fragment built by the most recent getItem call, which the pager may have
     * created for a page next to the one on screen.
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
        // type also follows the latest getItem call; destroyMedia reads both, so it acts on that
        // last built page.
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


    /**
     * Stops playback only when the last built fragment is audio or video; image fragments need
     * nothing. If getItem has never run, type is null and this throws.
     */
    public void destroyMedia() {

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
