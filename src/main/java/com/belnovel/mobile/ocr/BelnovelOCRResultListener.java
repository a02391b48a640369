package com.belnovel.mobile.ocr;

import android.graphics.Bitmap;

import com.belnovel.mobile.record.Record;

/**
 * Receives the results of an OCR reading.
 */
public interface BelnovelOCRResultListener {

    /**
     * Called for every analysed frame, converged or not.
     */
    void didProcessResult(VitalSnapResult aVitalSnapResult);

    /**
     * Called once the reading has converged, with its record, the analysed image and the
     * peripheral.
     */
    void didCompleteReading(Record r, Bitmap aBitmap, OCRPeripheral aOCRPeripheral);
}
