package com.belnovel.mobile.ocr;

/**
 * Bytes the OCR module wants hidden in the colour channels of one row of the result image,
 * starting at the given pixel (filled by the native module).
 */
class OCRSteganographyInfo {
    int byteCount;
    byte[] bytes;
    int xCoordVsTopLeft;
    int yCoordVsTopLeft;
}
