package com.belnovel.mobile.ocr;

/**
 * Capture geometry the OCR module asks for a meter type (filled by the native module).
 */
class OCRPeripheralParams {
    /**
     * Screen brightness the display needs; above ANDROID_FLASH_THRESHOLD the flash is used.
     */
    float flashBrightness;
    /**
     * Size in pixels of the image the module analyses.
     */
    int inputImageWidth;
    int inputImageHeight;
    /**
     * Width over height of the viewfinder.
     */
    double viewfinderAspectRatio;
    double viewfinderTopEdgeAsPercentOfWindow;
    /**
     * Viewfinder width as a share of the input image width and of the screen width.
     */
    double widthOfViewfinderVsInputImage;
    double widthOfViewfinderVsScreen;
}
