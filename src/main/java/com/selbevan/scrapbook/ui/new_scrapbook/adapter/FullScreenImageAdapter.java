/*
 * Pages through local image files at full screen, one zoomable view per path, decoding each file
 * when its page is instantiated, with a sample size chosen from the display size. The inflated
 * root layout serves as the pager's key object and as the view removed in destroyItem, so that
 * layout's root must be a RelativeLayout.
 */
package com.selbevan.scrapbook.ui.new_scrapbook.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.Utills.ZoomImageView;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;

    // constructor
    public FullScreenImageAdapter(Activity activity,
                                  ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomImageView imgDisplay;
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.scrap_fullscreen_image, container,
                false);

        imgDisplay = (ZoomImageView) viewLayout.findViewById(R.id.imgDisplay);

        // ARGB_8888 keeps full colour with 4 bytes per pixel. The file is downsampled by powers
        // of two while it still covers the screen.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The first decode only reads the image's dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(_imagePaths.get(position), options);
        DisplayMetrics metrics = _activity.getResources().getDisplayMetrics();
        options.inSampleSize = 1;
        // Doubling stops as soon as one more halving would drop either side below the screen: a
        // 4000x6000 file on a 1080x1920 screen passes at 2 (2000x3000) but not at 4 (1000 is under
        // 1080), so it decodes at 2000x3000, while a 4000x3000 file stays at 1.
        while (options.outWidth / (options.inSampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (options.inSampleSize * 2) >= metrics.heightPixels) {
            options.inSampleSize *= 2;
        }
        // Turned off so that the second decode returns pixels, using the sample size just
        // computed.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(_imagePaths.get(position),
                options);
        imgDisplay.setImageBitmap(bitmap);

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
