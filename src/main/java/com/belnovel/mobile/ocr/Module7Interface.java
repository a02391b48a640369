package com.belnovel.mobile.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.belnovel.common.IOHelper;
import com.belnovel.mobile.BelnovelMobile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static class offering static access to the Module7 functions.
 */
class Module7Interface {


    static {
        // Every native method below binds to this library, so it must be loaded before the first
        // native call; a failed load surfaces when the class is first used.
        System.loadLibrary("android-jni");
    }

    // Native methods.

    /**
     * Load in a Bitmap to use for OCR.
     * @param aBitmap Bitmap containing the image of your glucose reading.
     */
    public static synchronized native void loadBitmapArrays(Bitmap aBitmap);
    /**
     * Perform OCR.
     * @return Starts the OCR and returns known results.
     */
    public static native VitalSnapResult doOCR();

    /**
     * Set parameters for a specific meter.
     * @param aPeripheralType ID or number designating which meter type we're using.
     * @return OCRPeripheralParams object containing a range of tokenized images around which to search for results.
     */
    public static synchronized native OCRPeripheralParams setDefaultParameters(int aPeripheralType);

    /**
     * Sets parameters for a specific meter..
     * @param aPeripheralType ID or number designating which meter type we're using.
     * @param aUnitsIntArray Ordered ints representing the Units segments; e.g. top, middle, bottom so glucose, date, etc.
     * @return OCRPeripheralParams object containing a range of tokenized images around which to search for results.
     */
    public static synchronized native OCRPeripheralParams setParametersWithUnits(int aPeripheralType, int[] aUnitsIntArray);

    /**
     * Get a Bitmap to use for display.
     * @param aBitmap Empty bitmap declared, memory allocated.
     * @return Boolean success marker.
     */
    public static synchronized native boolean getDecoratedImage(Bitmap aBitmap);

    /**
     * Turn on the convergence timeout.
     */
    public static synchronized native void enableConvergenceTimeout();

    /**
     * Turn off the convergence timeout.
     */
    public static synchronized native void disableConvergenceTimeout();

    /**
     * Turn on debug mode in the native module.
     */
    public static synchronized native void setNativeModuleDebugModeOn();

    /**
     * Turn off debug mode in the native module.
     */
    public static synchronized native void setNativeModuleDebugModeOff();

    /**
     * @return Max counter for results.
     */
    public static native int getMaxResultLines();

    public static synchronized native OCRSteganographyInfo getSteganographyBytes();

    private static native boolean shouldContinueVitalSnapResultJNI(VitalSnapResult aVitalSnapResult);

    /**
     * Held statically, so the last decoded debug image stays referenced until the next decode
     * replaces it.
     */
    private static Bitmap mCannedImage = null;

    public static boolean shouldContinueVitalSnapResult(VitalSnapResult aVitalSnapResult) {
        boolean result = false;

            // The result is only ever what the native call returns; the false default is always
            // overwritten.
            result = Module7Interface.shouldContinueVitalSnapResultJNI(aVitalSnapResult);

        return result;
    }

    /**
     * Synchronized so that decoding into the shared canned image and handing it to the native
     * module happen together.
     */
    public static synchronized void loadBitmapArraysFromDebugImage() {
        // This call reassigns mCannedImage, so a decode failure clears any earlier image and ends
        // in the exception below.
        Module7Interface.getDemoCannedImage();
        if (mCannedImage != null) {
            Module7Interface.loadBitmapArrays(mCannedImage);
        } else {
            throw new IllegalStateException("need canned image if you asked for it");
        }
    }
    /**
     * Loads the debug image from the DCIM folder into the canned image.
     */
    private static void getDemoCannedImage() {

        String location = (Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM)) + "/vitalsnap_debug.png";
        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        // Decodes as ARGB_8888 so the bitmap is always 32-bit.
        lOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mCannedImage = BitmapFactory.decodeFile(location, lOptions);

    }

    /**
     * Reads the NN weights from the assets.
     * @return String of weights to use for a specific device, or an empty string if they can't be read.
     */
    public static String getCNNWeights() {
        // This holds the file contents, and it stays empty when the asset
        // cannot be opened or read.
        String lWeights = "";
        InputStream lReadWeightsFileStream = null;
        try {
            Context lApplicationContext = BelnovelMobile.getApplicationContext();
            // The asset path is fixed, so every caller gets the same weights whatever the
            // peripheral.
            lReadWeightsFileStream = lApplicationContext.getAssets().open("weights/weights-lifescan-onetouch-ultra2");
            lWeights = IOHelper.readInputStreamToString(lReadWeightsFileStream);
        } catch (IOException lEx) {
            Log.e("Module7Interface", lEx.toString());
        }
        return lWeights;
    }
}
