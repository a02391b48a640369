/*
 * Crops live camera frames into a bitmap of a fixed size, runs recognition on it through
 * Module7Interface, and reports partial results and a final Record to a listener held by a weak
 * reference. Subclasses supply the camera-specific open, close and capture steps, and this class
 * computes the viewfinder and crop rects in screen pixels, lays out the overlay, and owns a
 * one-thread OCR pool and a one-thread callback executor. The lifecycle runs in this order:
 * onCreateView and onViewCreated find the views, onStart calls setUpCameraOutputs, and onResume
 * starts the threads, opens the camera and attaches the surface listener. When the surface becomes
 * available, the rects and overlay are sized before the camera opens. setPeripheral must run
 * before any sizing, because needFlash, the rect math and read all read mPeripheralParams.
 */
package com.belnovel.mobile.ocr;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnovel.common.BitmapUtil;
import com.belnovel.mobile.PackageAccess;
import com.belnovel.mobile.record.Record;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//fragment to handle camera and setup; subclasses can override to handle camera version (old or new)
abstract class BelnovelOCRFragment extends Fragment
{
    private static final String LOG_TAG = "BelnovelOCRFragment";
    private static final int OCR_PERIPHERAL_TYPE_OMRON_7_SERIES_BPM = 0;
    private static final int OCR_PERIPHERAL_TYPE_OMRON_10_SERIES_BPM = 4;
    /**
     * Each pixel written by addSteganographyToBitmap carries three payload bytes, one per color
     * channel.
     */
    private static final int BYTES_IN_RGB = 3;

    // color channel index within each RGB triple used for steganography
    private static final int RED_BYTE = 0;
    private static final int GREEN_BYTE = 1;
    /**
     * Resolves to index 2, the last channel of the RGB triple.
     */
    private static final int BLUE_BYTE = BYTES_IN_RGB - 1;
    protected static final int PIXEL_HEIGHT_PREFERRED = 720;
    protected static final int PIXEL_WIDTH_PREFERRED = 1280;
    protected static final float ANDROID_FLASH_THRESHOLD = 0.1f; //if brightness is higher than this value, we'll use the flash

    /**
     * Maps a display rotation to a rotation in degrees, for example ROTATION_0 to 90 and
     * ROTATION_90 to 0; it is filled once in the static block below.
     */
    protected static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static
    {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * An instance can only be built when PackageAccess grants the OCR feature; otherwise
     * throwAccessException is called from the constructor.
     */
    public BelnovelOCRFragment()
    {
        super();
        if (!PackageAccess.hasAccess(PackageAccess.Feature.OCR))
        {
            PackageAccess.throwAccessException(PackageAccess.Feature.OCR);
        }
    }

    protected abstract boolean bitmapSourceIsAvailable();
    /**
    Pass surface texture to handle opening the camera (specific code differs based on camera API version)
     */
    protected abstract void openCamera(SurfaceTexture tex);
    protected abstract void setUpCameraOutputs();
    protected abstract void closeCamera();
    protected abstract void getBitmap();
    protected abstract void loadBitmap();
    ///////////////////////////////////////////////////////////
    // Variables and methods for simple processing

    protected int mPreviewWidth;
    protected int mPreviewHeight;
    /**
     * Starts as true, so debug output and a visible overlay after stop are the defaults until
     * setDebugMode or setPeripheral pushes a different value.
     */
    protected boolean isDebug = true;
    protected int mRotation = 0;

    protected Rect mCropRectInScreenPixels = null;
    protected Rect mViewfinderRectInScreenPixels = null;

    //holds views for showing where the viewfinder is, etc
    protected FrameLayout mViewfinderContainer = null;
    protected ImageView mOverlayImageView = null;
    protected AutoFitTextureView mTextureView; //subclasses must set this
    /**
     * One-thread pool fed by mOCRWorkQueue; it is created in startBackgroundThreads and set to
     * null after a shutdown that is not interrupted.
     */
    protected ThreadPoolExecutor mOCRThreadPool = null;
    /**
     * Single-thread executor for listener callbacks, which keeps partial and final callbacks in
     * submission order and off the caller's thread.
     */
    protected ExecutorService mPartialResultCallbackExecutor = null;
    protected Bitmap mPrimaryBitmap = null; //subclases must set
    protected Bitmap mDebugBitmap = null;
    protected OCRPeripheralParams mPeripheralParams = null;
    protected OCRPeripheral mPeripheral = null;
    /**
     * Begins as an empty reference so that get() returns null before any listener is set, and
     * every callback checks for that.
     */
    protected WeakReference<BelnovelOCRResultListener> wResultListener = new WeakReference<>(null);
    /**
     * Dropped to null when the surface size changes and on pause.
     */
    Bitmap mBitmapFromView = null;
    long mTimeOfRecentBitmapCreation;
    /**
     * Holds the Record from the last reading that stopped continuing; restartOCR clears it.
     */
    Record mConvergedRecord = null;


    /**
     * Unbounded and final, so each pool built by startBackgroundThreads reuses the same queue and
     * queues work instead of rejecting it while the pool runs.
     */
    protected final BlockingQueue<Runnable> mOCRWorkQueue = new LinkedBlockingQueue<>();

    /**
     * The comparison is strict: a flashBrightness of 0.25 asks for the flash, and exactly 0.1 does
     * not.
     */
    protected boolean needFlash()
    {
        if (mPeripheralParams == null)
        {
            throw new IllegalStateException("need peripheral params before deciding on flash level");
        }

        return mPeripheralParams.flashBrightness > ANDROID_FLASH_THRESHOLD;
    }

    /**
     * Mirrors the flag into the native module so that Java and native debug behavior stay matched.
     */
    final void setDebugMode(boolean isDebug)
    {
        this.isDebug = isDebug;
        if(isDebug)
        {
            Module7Interface.setNativeModuleDebugModeOn();
        }
        else
        {
            Module7Interface.setNativeModuleDebugModeOff();
        }
    }

    /**
     * Picks parameters by peripheral type, using the units array when one is given, then reapplies
     * the current debug flag and calls disableConvergenceTimeout.
     */
    final void setPeripheral(OCRPeripheral peripheral, int[] units)
    {
        if (peripheral == null)
        {
            throw new IllegalArgumentException("null OCR peripheral provided to Fragment");
        }

        mPeripheral =peripheral;
        // A null units array selects the defaults for the peripheral type.
        if(units == null)
        {
            mPeripheralParams = Module7Interface.setDefaultParameters(mPeripheral.getOcrPeripheralType());
        }
        else
        {
            mPeripheralParams = Module7Interface.setParametersWithUnits(mPeripheral.getOcrPeripheralType(), units);
        }
        if(isDebug)
        {
            Module7Interface.setNativeModuleDebugModeOn();
        }
        else
        {
            Module7Interface.setNativeModuleDebugModeOff();
        }
        Module7Interface.disableConvergenceTimeout();
    }

    /**
     *
     * @param newListener the listener to become the new result listener
     *                    fragment stores the listener in a weak reference, and does null checks
     */
    final void setResultListener(BelnovelOCRResultListener newListener)
    {
        wResultListener = new WeakReference<>(newListener);
    }

    /**
     * Function to set the sizes of the Rect used for the viewfinder and the Rect used for the crop.
     * Note they are sized and cropped so that they can be proportional between video frame, etc.
     */
    protected void setViewfinderRectAndCropRect()
    {
        // Sizes the rects from the texture view's visible rect, so the view must already be laid
        // out; the worked numbers below assume a 1080x1920 view.
        if (mTextureView == null)
        {
            throw new IllegalStateException("must have texture view before calculating rects");
        }
        Rect globalRect = new Rect();
        mTextureView.getGlobalVisibleRect(globalRect);

        double screenWidthInPixels = globalRect.width();
        double screenHeightInPixels = globalRect.height();

        // Viewfinder width is a share of the screen width and its height follows its aspect ratio;
        // a share of 0.5 gives 540 wide, and a ratio of 2 gives 270 tall.
        double viewfinderWidthInPixels = mPeripheralParams.widthOfViewfinderVsScreen
                *screenWidthInPixels;
        double viewfinderHeightInPixels = viewfinderWidthInPixels/mPeripheralParams
                .viewfinderAspectRatio;
        double inputImageAspectRatio = ((double)mPeripheralParams.inputImageWidth)
                /((double)mPeripheralParams.inputImageHeight);
        // The crop is the screen region that covers the whole input image, so it is the viewfinder
        // widened by the inverse of its share of the input; with a share of 0.6 that is 540/0.6 =
        // 900 wide, and with a 400x300 input it is 900/(4/3) = 675 tall.
        double cropWidthInPixels = viewfinderWidthInPixels/mPeripheralParams
                .widthOfViewfinderVsInputImage;
        double cropHeightInPixels = cropWidthInPixels/inputImageAspectRatio;

        double viewfinderTopEdgeRelativeToScreen = screenHeightInPixels
                *mPeripheralParams.viewfinderTopEdgeAsPercentOfWindow;
        // Centers the crop vertically on the viewfinder; with a viewfinder top of 0.3*1920 = 576
        // this gives 576 - (675-270)/2 = 373.5.
        double cropTopEdgeRelativeToScreen =
                viewfinderTopEdgeRelativeToScreen - (cropHeightInPixels - viewfinderHeightInPixels)
                /2;

        // When the crop would start above the screen, both tops move down by the overshoot, which
        // keeps the gap between them and pins the crop top at 0.
        if(cropTopEdgeRelativeToScreen < 0)
        {
            viewfinderTopEdgeRelativeToScreen -= cropTopEdgeRelativeToScreen;
            cropTopEdgeRelativeToScreen = 0;
        }

        //if crop is too big for screen, reduce sizes so crop edges can fit on screen
        if(cropTopEdgeRelativeToScreen + cropHeightInPixels > screenHeightInPixels)
        {
            // All four sizes shrink by one factor so the aspect ratios and the viewfinder-to-crop
            // ratio hold, while both top edges stay where they are.
            double reductionFactor = (screenHeightInPixels - cropTopEdgeRelativeToScreen)
                    /cropHeightInPixels;
            viewfinderWidthInPixels *= reductionFactor;
            viewfinderHeightInPixels *= reductionFactor;
            cropWidthInPixels *= reductionFactor;
            cropHeightInPixels *= reductionFactor;
        }

        //if crop width is too large for screen, reduce sizes so it can fit in screen
        if (cropWidthInPixels > screenWidthInPixels)
        {
            // Applies the same uniform shrink when the crop is wider than the screen, so the crop
            // width then equals the screen width.
            double reductionFactor = (screenWidthInPixels)/cropWidthInPixels;
            viewfinderWidthInPixels *= reductionFactor;
            viewfinderHeightInPixels *= reductionFactor;
            cropWidthInPixels *= reductionFactor;
            cropHeightInPixels *= reductionFactor;
        }

        // Both rects are centered horizontally; in the example the viewfinder spans 270..810 by
        // 576..846 and the crop spans 90..990 by 374..1049, because Math.round(373.5) is 374.
        int viewfinderLRPadding = (int) Math.round((screenWidthInPixels-viewfinderWidthInPixels)/2);
        mViewfinderRectInScreenPixels = new Rect();
        mViewfinderRectInScreenPixels.left = viewfinderLRPadding;
        mViewfinderRectInScreenPixels.right = (int) Math.round(screenWidthInPixels-
                viewfinderLRPadding);
        mViewfinderRectInScreenPixels.top = (int) Math.round(viewfinderTopEdgeRelativeToScreen);
        mViewfinderRectInScreenPixels.bottom = mViewfinderRectInScreenPixels.top + (int) Math
                .round(viewfinderHeightInPixels);
        int cropLRPadding = (int) Math.round((screenWidthInPixels-cropWidthInPixels)/2);
        mCropRectInScreenPixels = new Rect();
        mCropRectInScreenPixels.left = (cropLRPadding);
        mCropRectInScreenPixels.right = (int) Math.round(screenWidthInPixels-cropLRPadding);
        mCropRectInScreenPixels.top = (int) Math.round(cropTopEdgeRelativeToScreen);
        mCropRectInScreenPixels.bottom = mCropRectInScreenPixels.top + (int) Math.round
                (cropHeightInPixels);
    }

    private void startOCR()
    {
        mOverlayImageView.setVisibility(View.VISIBLE);

        startBackgroundThreads();
        openCamera(mTextureView.getSurfaceTexture());

        setTextureListeners();
    }


    void stopOCR()
    {
        this.cancelTextureListeners();
        this.closeCamera();
        if (!isDebug || mPrimaryBitmap == null)
        {
            mOverlayImageView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mOverlayImageView.setVisibility(View.GONE);
                }
            });
        }
    }

    void restartOCR()
    {
        mConvergedRecord = null;
        startOCR();
    }

    /**
     * Derives a capture size from the peripheral parameters and the capture's height-to-width
     * ratio, plus a crop window inside it whose size is at most the input image size.
     */
    protected static class OCROutputImageParams
    {
        final int imageWidthFromOCRParams;
        final int imageHeightFromOCRParams;
        final double viewFinderWidth;
        final double viewFinderHeight;
        final double sidePadding;
        final double topPadding;
        final double viewFinderRatio;
        final int outputWidthForImageCapture;
        final int outputHeightForImageCapture;
        final double viewFinderTopOffset;
        final int leftCrop;
        final int topCrop;
        final int rightCrop;
        final int bottomCrop;
        /**
         * heightToWidthRatio sets the capture height from its width, and
         * viewFinderEdgeAsPercentOfWindow places the viewfinder top as a share of that height.
         */
        OCROutputImageParams(OCRPeripheralParams pars, double heightToWidthRatio,
                             double screenWidthPixels, double viewFinderEdgeAsPercentOfWindow)
        {
            imageWidthFromOCRParams = pars.inputImageWidth;
            imageHeightFromOCRParams = pars.inputImageHeight;
            viewFinderWidth = pars.widthOfViewfinderVsInputImage*imageWidthFromOCRParams;
            viewFinderHeight = viewFinderWidth /pars.viewfinderAspectRatio;
            sidePadding = (imageWidthFromOCRParams-viewFinderWidth)/2;
            topPadding = (imageHeightFromOCRParams-viewFinderHeight)/2;
            viewFinderRatio = screenWidthPixels/ pars.widthOfViewfinderVsScreen;
            outputWidthForImageCapture =
                    (int) Math.round(Math.max(viewFinderWidth/pars.widthOfViewfinderVsScreen,
                            imageWidthFromOCRParams)/
                            viewFinderRatio);
            // The height is at least the input image height, so the crop below can always fit the
            // full image height.
            outputHeightForImageCapture = (int) Math.round(Math.max(outputWidthForImageCapture
                    * heightToWidthRatio, imageHeightFromOCRParams));
            viewFinderTopOffset = viewFinderEdgeAsPercentOfWindow*outputHeightForImageCapture;

            //crop constants are an upper and lower bound in both directions
            //keep in mind if we were not testing for negatives here, we would not need max, since
            //viewfinder part of screen
            leftCrop = (int) Math.round(Math.max(((outputWidthForImageCapture - viewFinderWidth)/2)
                    -sidePadding, 0));
            // The right edge is clamped to the capture width; with leftCrop 60 and image width
            // 400, a capture 500 wide gives 460, and one 420 wide gives 420.
            rightCrop = Math.min(leftCrop+imageWidthFromOCRParams, outputWidthForImageCapture);

            // Takes the viewfinder's offset in the capture minus the input image's padding above
            // the viewfinder, floored at 0; the bottom is then clamped the same way as the right
            // edge.
            topCrop = (int) Math.round(Math.max(viewFinderTopOffset-topPadding, 0));
            bottomCrop = Math.min(topCrop+imageHeightFromOCRParams, outputHeightForImageCapture);
        }
    }

    /**
     * Writes each byte from Module7Interface.getSteganographyBytes into one channel of the pixels
     * along a single row, three bytes per pixel in red, green, blue order. For example, byte 4
     * lands in the green channel of the pixel at xCoordVsTopLeft + 1. Each pixel is read first so
     * the other two channels keep their values. The bitmap must be mutable and wide enough for
     * byteCount/3 pixels past the x offset.
     */
    protected void addSteganographyToBitmap(Bitmap bitmapForNativeCode)
    {
        OCRSteganographyInfo steg = Module7Interface.getSteganographyBytes();
        for(int i = 0; i < steg.byteCount; i++)
        {
            int x = (i/BYTES_IN_RGB)+steg.xCoordVsTopLeft;
            int y = steg.yCoordVsTopLeft;
            int rgb = bitmapForNativeCode.getPixel(x, y);
            int byteToSave = steg.bytes[i];
            //turn negative byte into its unsigned value, 128 to 255
            if (byteToSave < 0)
            {
                byteToSave  += 256;
            }
            // The channel index cycles 0, 1, 2, so consecutive bytes fill one pixel before moving
            // to the next.
            int colorIndex = i%BYTES_IN_RGB;
            //written pixels are always fully opaque
            switch(colorIndex)
            {
                case RED_BYTE:
                    rgb = Color.argb(255, byteToSave, Color.green(rgb), Color.blue(rgb));
                    break;
                case GREEN_BYTE:
                    rgb = Color.argb(255, Color.red(rgb), byteToSave, Color.blue(rgb));
                    break;
                case BLUE_BYTE:
                    rgb = Color.argb(255, Color.red(rgb), Color.green(rgb),
                            byteToSave);
                    break;
                default:
                    rgb = 0;
                    break;
            }
            bitmapForNativeCode.setPixel(x, y, rgb);
        }
    }

    /**
     * Builds the overlay bitmap at the texture view's size and positions the viewfinder container;
     * both view changes are posted through runOnUiThread, and mViewfinderRectInScreenPixels must
     * already be set.
     */
    protected void addViewfinder()
    {
        if (mViewfinderContainer == null)
        {
            throw new IllegalStateException("tried to adjust viewfinder when no relevant view " +
                    "available");
        }
        Rect rect = new Rect();
        mTextureView.getGlobalVisibleRect(rect);
        final int viewfinderWidth = rect.width();
        final int viewfinderHeight = rect.height();

        // The parent is cast to RelativeLayout; the padding centers the texture view in the parent
        // and is added to the container margins so the viewfinder lines up in parent coordinates.
        RelativeLayout parent = (RelativeLayout) mTextureView.getParent();
        final int horizPadding = (int) Math.round((parent.getWidth()-viewfinderWidth)/2.0);
        final int verticalPadding = (int) Math.round((parent.getHeight() - viewfinderHeight)/2.0);

        final Bitmap newOCRBitmap;

        //load the appropriate asset
        Bitmap peripheralImage = null;
        // The labeled block lets a missing asset skip the overlay drawing while peripheralImage
        // stays null, which the block after it treats as having no overlay.
        waysOfCreatingBitmap:
        {
            String fileName = mPeripheral.getOverlayImagePath();

            //load bitmap asset
            InputStream istr;
            try
            {
                istr = getActivity().getAssets().open(fileName);
                peripheralImage = BitmapFactory.decodeStream(istr);
            }
            catch (IOException e)
            {
                Log.w(LOG_TAG, "Did not find overlay asset so using viewfinder rect - was looking for:"
                        + fileName);
                break waysOfCreatingBitmap;
            }

            //resize the peripheral image bitmap so it's centered over the viewfinder rect
            double scaleFactor = mPeripheral.getOverlayScaleFactor();

            // The canvas has the texture view's size, which matches the coordinate space of the
            // viewfinder rect because both come from its visible rect.
            newOCRBitmap = Bitmap.createBitmap(viewfinderWidth, viewfinderHeight, Bitmap
                    .Config.ARGB_8888);
            Canvas canvas = new Canvas(newOCRBitmap);
            double centerOfViewfinderX = mViewfinderRectInScreenPixels.left
                    +(mViewfinderRectInScreenPixels.width()/2.0);
            double centerOfViewfinderY = mViewfinderRectInScreenPixels.top
                    +(mViewfinderRectInScreenPixels.height()/2.0);
            // The drawn height is the viewfinder height times the peripheral scale factor, and the
            // width keeps the asset's aspect; a 270-tall viewfinder with factor 1.5 gives 405, so
            // a 200x100 asset scales by 4.05 to 810 wide, centered on the viewfinder center.
            double heightOfImageToDraw =
                    mViewfinderRectInScreenPixels.height()*scaleFactor;
            double ratioToScale = heightOfImageToDraw/peripheralImage.getHeight();
            double widthOfImageToDraw = peripheralImage.getWidth()*ratioToScale;
            double topEdgeOfImage = centerOfViewfinderY-(heightOfImageToDraw/2);
            double leftEdgeOfImage = centerOfViewfinderX-(widthOfImageToDraw/2);

            //do the scaling draw
            Paint paintObj = new Paint();
            paintObj.setFilterBitmap(true); //smooth the scaled overlay
            // A null source rect draws the whole asset into the destination rect.
            canvas.drawBitmap(peripheralImage, null, new Rect(
                    (int) Math.round(leftEdgeOfImage),
                    (int) Math.round(topEdgeOfImage),
                    (int) Math.round(leftEdgeOfImage+widthOfImageToDraw),
                    (int) Math.round(topEdgeOfImage+heightOfImageToDraw)
                    ), paintObj);
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ViewGroup.LayoutParams params = mOverlayImageView.getLayoutParams();
                    params.width = viewfinderWidth;
                    params.height = viewfinderHeight;
                    mOverlayImageView.setLayoutParams(params);
                    mOverlayImageView.setImageBitmap(newOCRBitmap);
                    mOverlayImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            });
            }
        //position the viewfinder rect; it is shown in debug mode or when there is no overlay asset
        {
            // The container is always sized and placed, but it is only shown in debug mode or when
            // no overlay asset was loaded.
            final boolean useViewfinderImage = isDebug || (peripheralImage == null);

            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ViewGroup.MarginLayoutParams viewfinderParams =
                            (ViewGroup.MarginLayoutParams) mViewfinderContainer.getLayoutParams();
                    viewfinderParams.width = mViewfinderRectInScreenPixels.width();
                    viewfinderParams.height = mViewfinderRectInScreenPixels.height();
                    viewfinderParams.setMargins(
                            mViewfinderRectInScreenPixels.left + horizPadding,
                            mViewfinderRectInScreenPixels.top + verticalPadding, 0, 0);

                    mViewfinderContainer.setVisibility(useViewfinderImage ? View.VISIBLE :
                            View.GONE);
                }
            });
        }
    }

    /**
     * Hook called after the rects are computed and before addViewfinder; it does nothing here.
     */
    protected void doOtherSizingMath()    //for subclasses to override if they want
    {
    }

    /**
     * Starts the OCR thread pool and the result callback executor.
     */
    protected void startBackgroundThreads()
    {
        Log.d(LOG_TAG, "INIT startBackgroundThreads");
        // A core and maximum of one thread over the unbounded shared queue makes OCR tasks run one
        // at a time in submission order; prestarting makes the worker ready before the first task
        // arrives.
        mOCRThreadPool = new ThreadPoolExecutor(1,1,0L, TimeUnit.SECONDS,
                mOCRWorkQueue);
        mOCRThreadPool.prestartAllCoreThreads();
        mPartialResultCallbackExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Stops the OCR thread pool and the result callback executor.
     */
    protected void stopBackgroundThreads()
    {
        Log.d(LOG_TAG, "stopBackgroundThreads");
        // Each executor waits at most one second for its tasks; the field is set to null when
        // awaitTermination returns, even after a timeout, but stays set if the wait is
        // interrupted.
        if(mOCRThreadPool != null)
        {
            try
            {
                mOCRThreadPool.shutdown();
                mOCRThreadPool.awaitTermination(1L, TimeUnit.SECONDS);
                mOCRThreadPool = null;
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        if(mPartialResultCallbackExecutor != null)
        {
            try
            {
                mPartialResultCallbackExecutor.shutdown();
                mPartialResultCallbackExecutor.awaitTermination(1L, TimeUnit.SECONDS);
                mPartialResultCallbackExecutor = null;
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates the cropped bitmap and passes it to Module7Interface; if the result says not to
     * continue, it stops the camera, converts the result to a Record, stores it and posts the
     * final callbacks, and otherwise posts only a partial result.
     */
    protected void read()
    {
        // The primary bitmap must match the input size from the peripheral parameters exactly, or
        // the call throws before reaching native code.
        if(mPrimaryBitmap.getWidth() != mPeripheralParams.inputImageWidth
                ||
                mPrimaryBitmap.getHeight() != mPeripheralParams.inputImageHeight)
        {
            Log.e(LOG_TAG, "Wrong cropped bitmap size "+mPrimaryBitmap.getWidth()+","+mPrimaryBitmap.getHeight()+" should be "+mPeripheralParams.inputImageWidth+","+mPeripheralParams.inputImageHeight);
            throw new IllegalStateException("Invalid crop size");
        }

        //take newly loaded bitmap, move it to native, analyze it
        //if we're done, stop the camera and pass the result to the listener
        Module7Interface.loadBitmapArrays(mPrimaryBitmap);
        final VitalSnapResult vitalSnapResult = Module7Interface.doOCR();
        // Only a result that should not continue ends the session, so every other frame yields
        // only a didProcessResult callback.
        if(!Module7Interface.shouldContinueVitalSnapResult(vitalSnapResult))
        {
            stopOCR();
            final Record listenerRecord = vitalSnapResult.toRecord(mPeripheral);
            // Stored even when toRecord returns null, so getConvergedRecord can return null after
            // a session stops.
            mConvergedRecord = listenerRecord;  //set saved record
            Log.d(LOG_TAG, "converged record set");
            if(listenerRecord != null)
            {
                // When the executor is already gone, the final callbacks are skipped, but the
                // Record is still kept in mConvergedRecord.
                if (mPartialResultCallbackExecutor != null)
                {
                    mPartialResultCallbackExecutor.submit(
                            new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    BelnovelOCRResultListener listener = wResultListener.get();
                                    if (listener != null)
                                    {
                                        //do the callback off the UI thread in a single thread executor
                                        //so developer's code won't disrupt analysis
                                        listener.didProcessResult(vitalSnapResult);
                                        // The steganography bytes are written into the primary
                                        // bitmap before it is handed to didCompleteReading, so the
                                        // listener receives the marked image.
                                        addSteganographyToBitmap(mPrimaryBitmap);
                                        listener.didCompleteReading(listenerRecord, mPrimaryBitmap,
                                                mPeripheral);
                                        if (isDebug)
                                        {
                                            doDebugOutput();
                                        }
                                    }
                                }
                            }
                    );
                }
            }
        }
        else
        {
            mPartialResultCallbackExecutor.submit(new Runnable() {
                @Override
                public void run()
                {
                    BelnovelOCRResultListener listener = wResultListener.get();
                    if (listener != null)
                    {
                        listener.didProcessResult(vitalSnapResult);
                    }
                }
            });
        }

    }

    /**
     * Returns null until a reading stops continuing, and again after restartOCR.
     */
    final Record getConvergedRecord()
    {
        return mConvergedRecord;
    }

    protected void handleForegroundSurfaceUpdate(SurfaceTexture surface)
    {
        //subclasses can override to handle this
    }

    /**
     * On a new surface the order matters: the rects come first because addViewfinder reads them,
     * then the subclass sizing hook, then the overlay, and the camera opens last.
     */
    protected final TextureView.SurfaceTextureListener mSurfaceTextureListener
            = new TextureView.SurfaceTextureListener()
    {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
        {
            Log.i(LOG_TAG, "INIT onSurfaceTextureAvailable");
            setViewfinderRectAndCropRect();
            doOtherSizingMath();
            addViewfinder();
            openCamera(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
        {
            Log.i(LOG_TAG, "INIT onSurfaceTextureSizeChanged");
            // The cached bitmap from the view is dropped so it is not kept at the old size.
            mBitmapFromView = null;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
        {
            // Returning true tells TextureView that it may release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface)
        {
            // Every new frame is passed to the subclass hook, which does nothing by default.
            handleForegroundSurfaceUpdate(surface);
        }
    };


    protected void setTextureListeners()
    {
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
    }

    protected void cancelTextureListeners()
    {
        // only detach the listener once a surface exists
        if (mTextureView.getSurfaceTexture() != null)
        {
            mTextureView.setSurfaceTextureListener(null);
        }
    }

    protected void writeDebugImages()
    {
        // Both files share one timestamp, so each -dbg image pairs with its -pri image.
        mTimeOfRecentBitmapCreation = System.currentTimeMillis();
        // mDebugBitmap is passed to Module7Interface.getDecoratedImage before it is saved.
        Module7Interface.getDecoratedImage(mDebugBitmap);
        BitmapUtil.saveBitmapToStorage(mDebugBitmap, mTimeOfRecentBitmapCreation+"-dbg");
        BitmapUtil.saveBitmapToStorage(mPrimaryBitmap, mTimeOfRecentBitmapCreation+"-pri");
        Log.d(LOG_TAG, "Debug images saved to storage.");
    }

    /**
     * Runs only in debug mode with a primary bitmap; the save is posted to the UI thread.
     */
    protected void doDebugOutput()
    {
        if(isDebug && mPrimaryBitmap != null)
        {
            //write the debug enhanced image to memory
            if(mDebugBitmap == null)
            {
                // Allocated once at the primary bitmap's size and reused until onPause clears it.
                mDebugBitmap = Bitmap.createBitmap(mPrimaryBitmap.getWidth(), mPrimaryBitmap
                        .getHeight(), Bitmap.Config.ARGB_8888);
            }
            Runnable saveBitmapTask = new Runnable()
            {
                @Override
                public void run()
                {
                    writeDebugImages();
                }
            };
            getActivity().runOnUiThread(saveBitmapTask);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(LOG_TAG, "INIT onCreateView");
        // Fails fast when the layout lacks the viewfinder container or overlay view, because
        // addViewfinder, startOCR and stopOCR use them without null checks.
        View v = inflater.inflate(R.layout.fragment_belnovel_ocr, container, false);
        mViewfinderContainer = (FrameLayout) v.findViewById(R.id.viewfinder_container);
        if (mViewfinderContainer == null)
        {
            throw new IllegalStateException("OCR fragment must have viewfinder view");
        }
        mOverlayImageView = (ImageView) v.findViewById(R.id.overlay);
        if (mOverlayImageView == null)
        {
            throw new IllegalStateException("OCR fragment must have overlay ImageView");
        }
        return v;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        // The texture view is looked up here, after onCreateView, so mTextureView is null before
        // this call.
        mTextureView = (AutoFitTextureView) view.findViewById(R.id.texture);
    }

    @Override
    public void onStart()
    {
        Log.d(LOG_TAG, "INIT onStart");
        super.onStart();
        // Camera outputs are set up on every start, before onResume opens the camera.
        setUpCameraOutputs();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(LOG_TAG, "INIT onResume");
        // Every resume starts the threads and opens the camera again, which pairs with onPause
        // stopping them.
        startOCR();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The camera and listener stop before the threads, and the bitmaps are then dropped, so
        // mDebugBitmap is reallocated after resume and subclasses must set mPrimaryBitmap again.
        stopOCR();
        stopBackgroundThreads();
        mDebugBitmap = null;
        mPrimaryBitmap = null;
        mBitmapFromView = null;
    }
}
