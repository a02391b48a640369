/*
 * Shows images full screen in a ViewPager, one CDRImageView per page loaded through Universal
 * Image Loader, and keeps the host's title as "current/total". Pages come from the static images
 * array, which must be filled before the view is created and is cleared in onDestroy. The host
 * must be a CDRImageFragmentActivity, because both title updates cast getActivity() to it.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.activities.CDRImageFragmentActivity;
import com.prinevio.ichframework.medicalsummary.model.CDRImage;
import com.prinevio.ichframework.medicalsummary.widgets.CDRImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CDRImagesFragment extends Fragment {

    /**
     * Static and shared by the adapter and the page listener; after onDestroy it is null, and
     * getCount then reports 0.
     */
    public static CDRImage[] images;

    private ImageLoader imageLoader;
    private Context context;
    private ViewPager mPager;


    LinearLayout labsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cdr_images_fragment_layout, container,
                false);
        context = getActivity();
        LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        // The shared loader is initialised with the default configuration each time the view is
        // created.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        mPager = v.findViewById(R.id.view_pager);
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
        mPager.setOffscreenPageLimit(0);
        mPager.setAdapter(new ImagePagerAdapter());

        DetailOnPageChangeListener page_listener = new DetailOnPageChangeListener();
        mPager.setOnPageChangeListener(page_listener);

        mPager.setVisibility(View.VISIBLE);
        // The pager starts on page 0, so 4 images give the title "1/4"; images must be non-null
        // here.
        String title = "1" + "/" + images.length;
        ((CDRImageFragmentActivity) getActivity()).udpateTitle(title);
        return v;
    }

    @Override
    public void onDestroy() {
        // Clears the static reference so that the images are not kept after the fragment goes
        // away.
        images = null;
        super.onDestroy();
    }

    /**
     * Converts the zero-based page into the title; position 2 of 5 images gives "3/5".
     */
    class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        private int currentPage;

        @Override
        public void onPageSelected(int position) {
            currentPage = position;

            //update action bar title
            String page = (position + 1) + "/" + images.length;
            ((CDRImageFragmentActivity) getActivity()).udpateTitle(page);
        }

        public final int getCurrentPage() {
            Log.i("Pager", "getCurrentPage + " + currentPage);
            return currentPage;
        }
    }

    /**
     * Creates one view per image on demand and removes it on destroy; each page's key object is
     * the view itself.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        Matrix matrix = new Matrix();
        Matrix savedMatrix = new Matrix();

        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        int mode = NONE;

        PointF start = new PointF();
        PointF mid = new PointF();
        float oldDist = 1f;
        float d = 0f;
        float[] lastEvent = null;

        @Override
        public int getCount() {
            if (images != null) {
                return images.length;
            } else {
                return 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            // Only called for positions below getCount, so images is non-null and the index is in
            // range.
            String imageUrl = images[position].getImageUrl();
            CDRImageView imageView = new CDRImageView(context, true);
            imageView.setImageData(imageLoader, imageUrl, null);
            view.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the added view as the page object.
            return view.equals(object);
        }

        /**
         * No state is saved or restored; pages are rebuilt from images.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Determine the rotation of the touches
         *
         * @param event motion event
         * @return float
         */
        private float rotation(MotionEvent event) {
            // Needs at least two pointers. It returns the angle, in degrees from -180 to 180, of
            // the line from pointer 1 to pointer 0; pointer 0 at (10,10) and pointer 1 at (0,0)
            // give atan2(10,10), which is 45.
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }

        /**
         * Determine the space between the first two fingers
         *
         * @param event Motion event
         * @return float
         */
        private float spacing(MotionEvent event) {
            // Euclidean distance between pointers 0 and 1; offsets of 3 and 4 give 5.
            double x = event.getX(0) - event.getX(1);
            double y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Calculate the mid point of the first two fingers
         *
         * @param point Point object
         * @param event Motion event
         */
        private void midPoint(PointF point, MotionEvent event) {
            // Averages the two pointer positions into the given point instead of allocating a new
            // one; x values of 100 and 300 give 200.
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

    }
}
