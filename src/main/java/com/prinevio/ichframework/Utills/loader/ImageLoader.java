package com.prinevio.ichframework.Utills.loader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prinevio.ichframework.Utills.Utility;

/**
 * Purpose: loads a picture from a URL into an image view, showing the stub image while it loads
 * and when it fails; the app's shared image loader does the fetching and caching.
 */
public class ImageLoader {

    private final com.nostra13.universalimageloader.core.ImageLoader loader;

    public ImageLoader(Context context) {
        loader = Utility.getImageLoader(context);
    }

    public void DisplayImage(String url, int stubId, ImageView imageView) {
        loader.displayImage(url, imageView, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(stubId).showImageForEmptyUri(stubId).showImageOnFail(stubId).build());
    }
}
