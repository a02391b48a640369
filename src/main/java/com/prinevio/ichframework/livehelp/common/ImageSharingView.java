/*
 * Shows a swipeable pager of local images during a video call and sends the selected image to the
 * remote side as the call's static picture. startImageSharing stores the image list, switches the
 * core to its static picture device, attaches a pager adapter and a page listener, and shares the
 * first image. Each later page selection calls sharePicture. Sharing decodes the file, letterboxes
 * it to the call's sent video size with scaleImage, and writes it to one fixed JPEG path through
 * saveBitmap. It then hands that path to the core and calls updateCall on the current call, so
 * each share overwrites the previous cached JPEG.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.multitouch.SharingImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.VideoSize;
import org.linphone.mediastream.Log;

public class ImageSharingView extends LinearLayout {
    private View mView;
    /**
     * Set by startImageSharing. The adapter reads it in getCount and instantiateItem, and
     * sharePicture indexes it by page position.
     */
    private ArrayList<CustomGallery> mImagesToShare;
    /**
     * Process-wide loader singleton. instantiateItem initialises it with imageLoaderConfig before
     * each display.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private LinearLayout mSharingLinearLayout;
    private ViewPager mPager;
    private Context mContext;
    private LayoutInflater mInflater;
    ImageLoaderConfiguration imageLoaderConfig;
    private DisplayImageOptions options;
    /**
     * Absolute path of the single JPEG that saveBitmap rewrites on every share. It is built in
     * init under the app's external files directory.
     */
    private String sharedCatcheImage;
    /**
     * Created in startImageSharing. Its onPageSelected shares the page that has just been shown.
     */
    private DetailOnPageChangeListener pageListner = null;

    public ImageSharingView(Context context) {
        super(context);
        // Must be assigned before init, because init inflates the layout through mInflater. Each
        // constructor keeps this order.
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public ImageSharingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public ImageSharingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    /**
     * Stores the context, derives the cache file path and builds a default loader config and
     * display options. It then inflates the layout attached to this view so that the pager and the
     * sharing layout can be found inside it.
     */
    public void init(Context context) {
        mContext = context;
        sharedCatcheImage = mContext.getExternalFilesDir(null) + File.separator + "shared_image_catche.jpg";
        imageLoaderConfig = ImageLoaderConfiguration.createDefault(mContext);
        mView = mInflater.inflate(R.layout.image_sharing_view_layout, this, true);
        mPager = (ViewPager) mView.findViewById(R.id.livehelp_pic_view_pager);
        mSharingLinearLayout = (LinearLayout) mView.findViewById(R.id.livehelp_video_sharing_layout);
        // Empty URIs and failed loads both show the camera-off drawable. EXACTLY scaling and a 300
        // ms fade apply to every pager image.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.live_help_camera_turned_off).showImageOnFail(R.drawable.live_help_camera_turned_off)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    /**
     * Captures the sharing layout as an image and hands it to the core the same way sharePicture
     * does. Calling run directly executes the body on the caller's thread.
     */
    private void captureViewCatcheAndShare() {
        LogUtils.LOGD("ContentSharing", "captureViewCatcheAndShare called");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                File imageFile = takeScreenshotOfSharingView();
                if (imageFile != null) {
                    if (imageFile.exists()) {
                        String fileToShare = imageFile.getAbsolutePath();
                        LogUtils.LOGD("ContentSharing", "fileToShare: " + fileToShare);
                        // The static picture path is set first. After that, updateCall is invoked
                        // with null parameters on the current call, if the core and a call both
                        // exist.
                        LinphoneManager.getLc().setStaticPicture(fileToShare);
                        LinphoneCore lcc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                        if (lcc != null) {
                            LinphoneCall currentCall = lcc.getCurrentCall();
                            if (currentCall != null) {
                                lcc.updateCall(currentCall, null);
                            }
                        }
                        LogUtils.LOGD("ContentSharing", "getVideoDevice() returned = " + LinphoneManager.getLc().getVideoDevice());
                    }
                } else {
                    LogUtils.LOGD("ContentSharing", "imageFile == null");
                }
            }
        };
        runnable.run();
    }

    /**
     * Renders mSharingLinearLayout through the view drawing cache, copies the result, letterboxes
     * it to the sent video size and saves it. The result is null when the cache yields no bitmap,
     * when there is no current call, or when the call has no parameters.
     */
    private File takeScreenshotOfSharingView() {
        LinearLayout content = mSharingLinearLayout;
        File fileToReturn = null;
        content.clearFocus();
        content.setPressed(false);
        boolean willNotCache = content.willNotCacheDrawing();
        // Drawing must be cacheable for buildDrawingCache to produce a bitmap. The original flag
        // is kept so it can be restored at the end.
        content.setWillNotCacheDrawing(false);
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = content.getDrawingCacheBackgroundColor();
        content.setDrawingCacheBackgroundColor(0);
        // A cache built earlier over a non-zero background is discarded, so the rebuild uses the
        // transparent background.
        if (color != 0) {
            content.destroyDrawingCache();
        }
        content.buildDrawingCache();
        Bitmap cacheBitmap = content.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("ContentSharing", "failed getViewBitmap(" + content + ")");
            return null;
        } else {
            // A mutable copy is taken because the drawing cache is destroyed before this method
            // returns.
            Bitmap bitmap = cacheBitmap.copy(cacheBitmap.getConfig(), true);
            if (bitmap != null) {
                LinphoneCore lcc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                if (lcc != null && lcc.getCurrentCall() != null) {
                    LinphoneCallParams params = lcc.getCurrentCall().getCurrentParamsCopy();
                    if (params != null) {
                        VideoSize sentVideoSize = params.getSentVideoSize();
                        Bitmap scaledBitmap = scaleImage(bitmap, sentVideoSize.width, sentVideoSize.height);
                        fileToReturn = saveBitmap(scaledBitmap);
                        // Both bitmaps are recycled once written, because only the file on disk is
                        // kept.
                        scaledBitmap.recycle();
                    }
                }
                bitmap.recycle();
            }
        }
        content.destroyDrawingCache();
        content.setWillNotCacheDrawing(willNotCache);
        content.setDrawingCacheBackgroundColor(color);
        return fileToReturn;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to sharedCatcheImage, creating parent directories
     * and deleting any old file first. An exception is logged and yields null, which callers treat
     * as failure. A false result from compress is only logged, and the file is still returned.
     */
    private File saveBitmap(Bitmap screenShotBitmap) {
        File cachedImage = null;
        try {
            cachedImage = new File(sharedCatcheImage);
            File dir = cachedImage.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            if (cachedImage.exists()) {
                cachedImage.delete();
            }
            FileOutputStream out = new FileOutputStream(cachedImage);
            boolean result = screenShotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            LogUtils.LOGD("ContentSharing", "Bitmap saved: " + result);
        } catch (Exception e) {
            LogUtils.LOGE("ContentSharing", e.getMessage());
            cachedImage = null;
        }
        return cachedImage;
    }

    /**
     * Fits the bitmap inside width by height while keeping its aspect ratio, then centres it on a
     * black canvas of exactly the target size. A target side that is zero or negative falls back
     * to the bitmap's own size. Example: 1000x500 into 640x480 gives widthRatio 0.64 and
     * heightRatio 0.96. The smaller ratio, 0.64, wins, giving 640x320 with offsets 0 and 80, so
     * black bars appear above and below.
     */
    private Bitmap scaleImage(Bitmap bitmap, float width, float height) {
        if (width <= 0) {
            width = bitmap.getWidth();
        }
        if (height <= 0) {
            height = bitmap.getHeight();
        }
        float widthRatio = width / bitmap.getWidth();
        float heightRatio = height / bitmap.getHeight();
        float ratio;
        float scaledWidth;
        float scaledHeight;
        // Taking the smaller ratio guarantees that both scaled sides fit within the target.
        if (widthRatio > heightRatio) {
            ratio = heightRatio;
            scaledWidth = bitmap.getWidth() * ratio;
            scaledHeight = bitmap.getHeight() * ratio;
        } else {
            ratio = widthRatio;
            scaledWidth = bitmap.getWidth() * ratio;
            scaledHeight = bitmap.getHeight() * ratio;
        }
        // Passing false disables filtering, so the scaling is nearest-neighbour.
        Bitmap scaledImage = Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight, false);
        int orientation = getResources().getConfiguration().orientation;
        // The offsets centre the scaled image. Any remaining fraction of a pixel is dropped by the
        // int casts.
        int mOffsetLeft = (int) ((width / 2) - (scaledImage.getWidth() / 2));
        int mOffsetTop = (int) ((height / 2) - (scaledImage.getHeight() / 2));
        Bitmap toBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(toBitmap);
        // The black fill becomes the letterbox bars around the scaled image.
        c.drawRGB(0, 0, 0);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        c.drawBitmap(scaledImage, mOffsetLeft, mOffsetTop, paint);
        return toBitmap;
    }

    /**
     * Records the selected page and immediately shares the image at that position.
     */
    public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        private int currentPage;

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            sharePicture(position);
        }

        public final int getCurrentPage() {
            android.util.Log.i("Pager", "getCurrentPage + " + currentPage);
            return currentPage;
        }

    }

    /**
     * Supplies one page per entry in mImagesToShare, with each image loaded asynchronously from
     * its file URI. It also carries matrix, point and mode fields and helper methods for
     * two-finger geometry.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Values for the mode field, which starts as NONE.
         */
        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        Matrix matrix = new Matrix();
        Matrix savedMatrix = new Matrix();
        // Remember some things for zooming
        PointF start = new PointF();
        PointF mid = new PointF();
        float oldDist = 1f;
        float[] lastEvent = null;
        float d = 0f;
        int mode = NONE;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the layout that instantiateItem returned, so it can be removed from
            // the container directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reports zero pages until startImageSharing has set a list.
            return mImagesToShare != null ? mImagesToShare.size() : 0;
        }

        /**
         * Returns the angle, in degrees, of the line from the second pointer to the first,
         * computed with atan2, so it lies between -180 and 180. The event must hold at least two
         * pointers.
         */
        private float rotation(MotionEvent event) {
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }

        /**
         * Determine the space between the first two fingers
         */
        private float spacing(MotionEvent event) {
            // Euclidean distance between the first two pointers. For example, offsets of 3 and 4
            // give 5.
            double x = event.getX(0) - event.getX(1);
            double y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Calculate the mid point of the first two fingers
         */
        private void midPoint(PointF point, MotionEvent event) {
            // Averages the first two pointers' coordinates into point, so the event needs at least
            // two pointers.
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, then added explicitly at index 0 below.
            View imageLayout = mInflater.inflate(R.layout.investor_item_pager_image,
                    view, false);
            SharingImageView imagePreview = (SharingImageView) imageLayout
                    .findViewById(R.id.multitouch_sharing_image);
            String uri = "file://" + mImagesToShare.get(position).sdcardPath;
            Log.i("file", "file " + uri);

            // init runs before every display, so the singleton is configured even if nothing else
            // set it up.
            imageLoader.init(imageLoaderConfig);
            imageLoader.displayImage(uri, imagePreview, options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, so identity of the view decides the
            // match.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it receives.
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View view) {
        }

    }

    /**
     * Shares the image at the given position. It decodes the file as ARGB_8888, letterboxes it to
     * the call's sent video size, saves the cached JPEG and points the core's static picture at
     * it. A missing file, missing call parameters or an undecodable image all return without
     * touching the core.
     */
    private void sharePicture(int currenPosition) {
        // Positions past the end of the list are ignored.
        if (currenPosition < mImagesToShare.size()) {
            String fileToShare = mImagesToShare.get(currenPosition).sdcardPath;
            File file = new File(fileToShare);
            if (file.exists()) {
                LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
                LinphoneCallParams params = call.getCurrentParamsCopy();
                if (params != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap origImage = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    if (origImage == null) {
                        return;
                    }
                    VideoSize sentVideoSize = params.getSentVideoSize();
                    Bitmap scaledBitmap = scaleImage(origImage, sentVideoSize.width, sentVideoSize.height);
                    File scaledFile = saveBitmap(scaledBitmap);
                    // If saving fails, both bitmaps are freed and the method stops before the core
                    // is touched, so the previous picture remains.
                    if (scaledFile == null) {
                        origImage.recycle();
                        scaledBitmap.recycle();
                        return;
                    }
                    fileToShare = scaledFile.getAbsolutePath();
                    try {
                        origImage.recycle();
                        scaledBitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.LOGD("VideoCallFragment", "fileToShare: " + fileToShare);
                    // The core receives the letterboxed cached JPEG, not the original file.
                    LinphoneManager.getLc().setStaticPicture(fileToShare);
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            LinphoneCore lcc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                            if (lcc != null) {
                                LinphoneCall currentCall = lcc.getCurrentCall();
                                if (currentCall != null) {
                                    lcc.updateCall(currentCall, null);
                                }
                            }
                            LogUtils.LOGD("VideoCallFragment", "getVideoDevice() returned = " + LinphoneManager.getLc().getVideoDevice());
                        }
                    };
                    // Run directly, so the call update happens on the caller's thread.
                    r.run();
                }
            }
        }
    }

    /**
     * Stores the list even when it is null or empty. In that case nothing else happens, and the
     * adapter would report zero pages.
     */
    public void startImageSharing(ArrayList<CustomGallery> imagePathsToShare) {
        mImagesToShare = imagePathsToShare;
        if (imagePathsToShare != null && imagePathsToShare.size() > 0) {
            // Marks content sharing as on and switches the core to its static picture device
            // before anything is shared.
            LinphoneManager.getInstance().setIsContentSharingON(true);
            LogUtils.LOGD("ContentSharing", "setStaticPictureDevice returned: " + LinphoneManager.getLc().setStaticPictureDevice());
            // ViewPager raises limits below 1 to 1, so neighbouring pages are still created.
            mPager.setOffscreenPageLimit(0);
            mPager.setAdapter(new ImagePagerAdapter());
            pageListner = new DetailOnPageChangeListener();
            mPager.setOnPageChangeListener(pageListner);
            mPager.setVisibility(View.VISIBLE);
            mSharingLinearLayout.setVisibility(View.VISIBLE);
            // onPageSelected is not fired for the initial page, so the first image is shared
            // explicitly.
            sharePicture(0);
        }
    }

    /**
     * Sends the first image of the list, unscaled and without a cached copy, as the static picture
     * if its file exists. The list must hold at least one entry.
     */
    public void showNoVideoImageToRemote(final ArrayList<CustomGallery> images) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                CustomGallery noVideoImage = images.get(0);
                String noVideoImageSdcardPath = noVideoImage.sdcardPath;
                File noVideoImageFile = new File(noVideoImageSdcardPath);
                if (noVideoImageFile.exists()) {
                    LinphoneManager.getLc().setStaticPicture(noVideoImageSdcardPath);
                    LinphoneCore lcc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                    if (lcc != null) {
                        LinphoneCall currentCall = lcc.getCurrentCall();
                        if (currentCall != null) {
                            lcc.updateCall(currentCall, null);
                        }
                    }
                    // The returned device is not used.
                    LinphoneManager.getLc().getVideoDevice();
                }
            }
        };
        r.run();
    }

}
