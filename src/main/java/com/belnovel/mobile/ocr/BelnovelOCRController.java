package com.belnovel.mobile.ocr;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;

import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.PackageAccess;
import com.belnovel.mobile.record.Unit;

import java.lang.ref.WeakReference;

/**
 * This class consolidates functionality with BelnovelOCRFragment, offering a parallel OCR process to manual
 * entry BelnovelRecord initialization. The controller allows a developer to quickly initialize a newly
 * minted BelnovelOCRFragment for an applicable OCRPeripheral and set it up to be injected into an active view
 * and perform the user-assisted process of reading a glucose meter's results.
 *
 */
public final class BelnovelOCRController {

    private BelnovelOCRFragment mFragment = null;
    /**
     * Static, so creating any controller replaces the peripheral used by every existing instance.
     */
    private static OCRPeripheral mPeripheral;
    /**
     * Also static and shared across instances; null means the native module keeps its default
     * units.
     */
    private static int[] units;
    private static final boolean isDebug = false;
    private static final String OCR_FRAGMENT_TAG = "ocrFragTagBelnovel";
    /**
     * Starts empty so callbacks are dropped until a listener is set; the weak reference does not
     * keep the listener alive.
     */
    private WeakReference<BelnovelOCRResultListener> wResultListener = new WeakReference<BelnovelOCRResultListener>(null);

    /**
     * Initializes the BelnovelOCRController with an Integer value that corresponds to a metadata OCRPeripheral class. This
     * initializer is most useful if the PeripheralId for the OCRPeripheral is known by the developer but the OCRPeripheral itself
     * is not known.
     *
     * @param lPeripheralId PeripheralId integer enumerated in the ocrdevices.json file
     *                      found in the assets.
     * @return Instance of Belnovel OCR Controller for use in the Module 7 OCR interaction
     */
    public static BelnovelOCRController initWithPeripheralId(int lPeripheralId) {
        return BelnovelOCRController.initWithPeripheralId(lPeripheralId, null);
    }

    /**
     * Initializes the BelnovelOCRController with an Integer value that corresponds to a metadata OCRPeripheral class as well as
     * a Glucose Unit. This initializer is most useful if the PeripheralId for the OCRPeripheral is known by the developer but the OCRPeripheral itself
     * is not known.
     *
     * @param lPeripheralId            PeripheralId integer enumerated in the ocrdevices.json file
     *                                 found in the assets.
     * @param lGlucoseResultUnitIntEnum Glucose unit enumerated value usually designated by the app implementing the ocr module.
     * @return Instance of Belnovel OCR Controller for use in the Module 7 OCR interaction.
     */
    public static BelnovelOCRController initWithPeripheralId(int lPeripheralId, Unit.Glucose lGlucoseResultUnitIntEnum) {
        OCRPeripheral lPeripheral = OCRPeripheral.getPeripheralForID(lPeripheralId);
        if (lPeripheral != null) {
            return BelnovelOCRController.initWithOCRPeripheral(lPeripheral, lGlucoseResultUnitIntEnum);
        } else {
            throw new IllegalArgumentException("Invalid OCR peripheral type");
        }
    }

    /**
     * Initializes the BelnovelOCRController with an Integer value that corresponds to a metadata OCRPeripheral class. This
     * initializer is most useful if the Enumerated type for the OCRPeripheral is known by the developer but the OCRPeripheral itself
     * is not known.
     *
     * @param lPeripheralType PeripheralType integer enumerated in the ocrdevices.json file
     *                        found in the assets.
     * @return Instance of Belnovel OCR Controller for use in the Module 7 OCR interaction.
     */
    public static BelnovelOCRController initWithOCRPeripheralType(int lPeripheralType) {
        return BelnovelOCRController.initWithOCRPeripheralType(lPeripheralType, null);
    }

    /**
     * Initializes the BelnovelOCRController with an Integer value that corresponds to a metadata OCRPeripheral class as well as
     * a Glucose Unit. This initializer is most useful if the Enumerated type for the OCRPeripheral is known by the developer but the OCRPeripheral itself
     * is not known.
     *
     * @param lPeripheralType          PeripheralType integer enumerated in the ocrdevices.json file
     *                                 found in the assets.
     * @param lGlucoseResultUnitIntEnum Glucose unit enumerated value usually designated by the app implementing the ocr module.
     * @return Instance of Belnovel OCR Controller for use in the Module 7 OCR interaction.
     */
    public static BelnovelOCRController initWithOCRPeripheralType(int lPeripheralType, Unit.Glucose lGlucoseResultUnitIntEnum) {
        OCRPeripheral lPeripheral = OCRPeripheral.getPeripheralForOCRPeripheralType(lPeripheralType);
        if (lPeripheral != null) {
            return BelnovelOCRController.initWithOCRPeripheral(lPeripheral, lGlucoseResultUnitIntEnum);
        } else {
            throw new IllegalArgumentException("Invalid OCR peripheral type");
        }
    }

    /**
     * Initializes the BelnovelOCRController with an OCRPeripheral. The associated Glucose Unit is left to default behavior.
     *
     * @param lPeripheral Initialized OCRPeripheral found in the ocrdevices.json file
     *                    of the assets.
     * @return Instance of Belnovel OCR Controller for use in the Module 7 OCR interaction.
     */
    public static BelnovelOCRController initWithOCRPeripheral(OCRPeripheral lPeripheral) {

        if (lPeripheral != null) {
            // Same as passing a null unit to the two-argument overload.
            return new BelnovelOCRController(lPeripheral,null);
        } else {
            throw new NullPointerException("The OCRPeripheral passed was null");
        }
    }

    /**
     * Initializes the BelnovelOCRController with an OCRPeripheral as well as a Glucose Unit.
     *
     * @param lPeripheral              Initialized OCRPeripheral found in the ocrdevices.json file
     *                                 found in the assets.
     * @param lGlucoseResultUnitIntEnum Glucose unit enumerated value usually designated by the app implementing the ocr module.
     * @return Instance of Belnovel OCR Controller for use in the Module 7 OCR interaction.
     */
    public static BelnovelOCRController initWithOCRPeripheral(OCRPeripheral lPeripheral, Unit.Glucose lGlucoseResultUnitIntEnum) {
        if (lPeripheral != null) {
            return new BelnovelOCRController(lPeripheral,lGlucoseResultUnitIntEnum);
        } else {
            throw new NullPointerException("The OCRPeripheral passed was null");
        }
    }

    private BelnovelOCRController(OCRPeripheral lPeripheral, Unit.Glucose glucoseResultUnit) {
        if (!PackageAccess.hasAccess(PackageAccess.Feature.OCR)) {
            PackageAccess.throwAccessException(PackageAccess.Feature.OCR);
        }
        mPeripheral = lPeripheral;

        if (glucoseResultUnit != null) {
            // One slot per native result line; -1 marks lines with no unit forced.
            units = new int[Module7Interface.getMaxResultLines()];
            for (int i = 0; i < units.length; i++) {
                units[i] = -1;
            }
            // Only the first line, the glucose value, gets the chosen unit, stored as the enum
            // ordinal. This fails if the native result-line count is 0.
            units[0] = glucoseResultUnit.ordinal();
        } else {
            units = null;
        }

    }
    /**
     * Injects the OCR fragment into the provided FragmentTransaction. Results are delivered to the listener set with
     * {@link #setListener(BelnovelOCRResultListener)}. This method will configure the OCR reader for use by the user
     *
     * @param transaction the Transaction that will be used to insert this fragment.
     * @param layoutId the resource ID of the ViewGroup to be used as a container.
     */
    public FragmentTransaction injectOCRFragment(FragmentTransaction transaction, int layoutId) {
        // Each injection creates a new fragment and overwrites the previous reference.
        mFragment = BelnovelOCRFragmentFactory.getInstance();
        mFragment.setDebugMode(isDebug);
        mFragment.setPeripheral(mPeripheral, units);
        mFragment.setResultListener(OCR_RESULT_LISTENER);
        // The caller must commit the returned transaction.
        transaction.add(layoutId, mFragment, OCR_FRAGMENT_TAG);
        return transaction;
    }
    /**
     * Sets the {@link BelnovelOCRResultListener} to handle client callbacks.
     *
     * @param listener the listener, held by a weak reference
     */
    public void setListener(BelnovelOCRResultListener listener) {
        wResultListener = new WeakReference<BelnovelOCRResultListener>(listener);
    }

    /**
     * Requires injectOCRFragment to have run first, or mFragment is null.
     */
    public void restartOCR() {
        // The current static peripheral and units are pushed again because another controller may
        // have changed them since injection.
        mFragment.setPeripheral(mPeripheral, units);
        mFragment.restartOCR();
    }

    /*
     *------------------------------------------------------------------------------
     * Results Datastructure Handling
     */

    private final BelnovelOCRResultListener OCR_RESULT_LISTENER = new BelnovelOCRResultListener() {
        @Override
        public void didProcessResult(VitalSnapResult aVitalSnapResult) {
            // The client listener may have been collected; callbacks are dropped silently when it
            // has.
            BelnovelOCRResultListener listener = wResultListener.get();
            if (listener != null)
                listener.didProcessResult(aVitalSnapResult);
        }

        @Override
        public void didCompleteReading(Record r, Bitmap aBitmap, OCRPeripheral aOCRPeripheral) {
            BelnovelOCRResultListener listener = wResultListener.get();
            if (listener != null)
                listener.didCompleteReading(r, aBitmap, aOCRPeripheral);
        }
    };

    final Record getConvergedRecord() {
        // Fails with a NullPointerException if no fragment has been injected yet.
        return this.mFragment.getConvergedRecord();
    }
}
