package com.belnovel.mobile.ocr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.belnovel.common.GsonUtil;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.PackageAccess;
import com.belnovel.mobile.PeripheralFactory;
import com.belnovel.mobile.BelnovelMobile;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.util.ArrayList;
import java.util.List;

/**
 * Peripheral class for OCR-based peripheral usage. Peripherals return Records for any camera/image/OCR device, and use metadata
 * delivered by this class to define the way to convert OCR results into a valid health Record.
 */
public class OCRPeripheral extends Peripheral {
    /**
     * The assets folder containing the image bundle
     */
    private static final String OCR_PERIPHERAL_IMAGE_ASSET_FOLDER = "images/Overlays.xcassets/";
    /**
     * The subfolder in the Overlays asset folder for a given image set
     */
    private static final String OCR_PERIPHERAL_IMAGE_PERIPHERAL_SUBFOLDER_SUFFIX = ".imageset/";
    /**
     * The file type for the overlay image.
     */
    private static final String PNG_FILE_SUFFIX = ".png";


    /**
     * The peripheral type of the OCRPeripheral in the OCR Framework. This value is consumed to initialize the OCR View
     */
    @SerializedName("OCRPeripheralType")
    @Expose
    private int ocrPeripheralType;

    /**
     * The name of the overlay image file that covers the camera view. This overlay provides the viewfinder for text within
     * the camera to be parsed by OCR.
     * */
    @SerializedName("OverlayName")
    @Expose
    private String overlayImageName;

    /**
     * Scale factor of the OCR overlay.
     */
    @SerializedName("ScaleFactor")
    @Expose
    private float overlayScaleFactor;

    /**
     * The mapping of OCR token results within a given test result to specific properties in the output HealthRecord generated
     * upon completion of the OCR reading process.
     */
    @SerializedName("ResultRecordPropMapping")
    @Expose
    private String[] resultMap;

    /**
     * Null until the first load; after that a failed load leaves it non-null but partly or wholly
     * empty.
     */
    private static transient List<OCRPeripheral> peripherals;

    /**
     * When the BelnovelMobile singleton instance has been initialized, we can construct
     * our peripherals.
     */
    static {
        // Loading is deferred until BelnovelMobile reports initialization, because the loader reads
        // assets through its application context.
        BelnovelMobile.getInstance().addListener(new BelnovelMobile.BelnovelMobileListener() {
            @Override
            public void onInitialized() {
                loadPeripherals();
            }
        });
    }

    public OCRPeripheral() {
        super(ConnectionType.OCR);
    }

    /**
     * Returns all of the supported OCR-based peripherals
     * @return List of ocr-based peripherals supported by the library
     */
    public static List<OCRPeripheral> getSupportedPeripherals() {
        if (!PackageAccess.hasAccess(PackageAccess.Feature.OCR)) {
            PackageAccess.throwAccessException(PackageAccess.Feature.OCR);
        }
        // Lazy load for callers that arrive before the initialization callback has fired.
        if (peripherals == null) {
            loadPeripherals();
        }
        // Returns a copy, so callers cannot alter the shared cached list.
        return new ArrayList<OCRPeripheral>(peripherals);
    }

    /**
     * Loads the enabled peripherals from the asset JSON
     */
    private static void loadPeripherals() {
        try {
            // The list is assigned before parsing, so an exception leaves an empty or partial list
            // that is not reloaded on later calls.
            peripherals = new ArrayList<OCRPeripheral>();
            JsonReader reader = GsonUtil.getInstance().newJsonReader(new InputStreamReader(BelnovelMobile.getApplicationContext().getAssets().open("json/ocrdevices.json")));
            OCRPeripheral[] allPeripherals = GsonUtil.getInstance().fromJson(reader, OCRPeripheral[].class);
            for (OCRPeripheral peripheral : allPeripherals) {
                // Peripherals flagged as disabled in the JSON are never exposed.
                if (!peripheral.isDisabled()) {
                    peripherals.add(peripheral);
                }
            }
            // The builder is registered only after a successful parse, so a failed load also
            // leaves no OCR builder registered.
            PeripheralFactory.addPeripheralBuilder(ConnectionType.OCR.getName(), new OCRPeripheralBuilder());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns the peripheral matching the ID passed from the library
     * @param peripheralID ID to match to a given peripheral
     * @return OCR Peripheral with ID matching the peripheral ID or null
     */
    public static OCRPeripheral getPeripheralForID(int peripheralID) {
        if (!PackageAccess.hasAccess(PackageAccess.Feature.OCR)) {
            PackageAccess.throwAccessException(PackageAccess.Feature.OCR);
        }
        // Linear search over a fresh copy; the first match wins if IDs repeat.
        for (OCRPeripheral peripheral : getSupportedPeripherals()) {
            if (peripheral.getPeripheralID() == peripheralID) {
                return peripheral;
            }
        }
        return null;
    }

    public static OCRPeripheral getPeripheralForOCRPeripheralType(int ocrPeripheralType) {
        if (!PackageAccess.hasAccess(PackageAccess.Feature.OCR)) {
            PackageAccess.throwAccessException(PackageAccess.Feature.OCR);
        }
        for (OCRPeripheral peripheral : getSupportedPeripherals()) {
            if (peripheral.getOcrPeripheralType() == ocrPeripheralType) {
                return peripheral;
            }
        }
        return null;
    }

    /**
     * Returns all ocr-based peripherals of a specific type
     * @param type {@link Peripheral.PeripheralType} Type to filter for
     * @return List of ocr peripherals matching the filtered type
     */
    public static List<OCRPeripheral> getPeripheralsForType(Peripheral.PeripheralType type) {
        if (!PackageAccess.hasAccess(PackageAccess.Feature.OCR)) {
            PackageAccess.throwAccessException(PackageAccess.Feature.OCR);
        }
        List<OCRPeripheral> allPeripherals = getSupportedPeripherals();
        List<OCRPeripheral> peripherals = new ArrayList<OCRPeripheral>();
        for (OCRPeripheral peripheral : allPeripherals) {
            if (peripheral.getType() == type) {
                peripherals.add(peripheral);
            }
        }
        return peripherals;
    }

    @Override
    protected void copy(Peripheral source) {
        super.copy(source);
        // Requires an OCRPeripheral source; any other type throws ClassCastException.
        OCRPeripheral ocrSource = (OCRPeripheral)source;
        ocrPeripheralType = ocrSource.ocrPeripheralType;
        overlayImageName = ocrSource.overlayImageName;
        overlayScaleFactor = ocrSource.overlayScaleFactor;
        resultMap = ocrSource.resultMap;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Only the ID is serialized by the superclass; the OCR fields are refilled from the loaded
        // list. An unknown ID leaves the OCR fields at their defaults.
        OCRPeripheral source = getPeripheralForID(getPeripheralID());
        if (source != null) {
            copy(source);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality beyond the type check is delegated entirely to the superclass.
        return super.equals(obj) && obj instanceof OCRPeripheral;
    }

    /**
     * Returns the OCR peripheral type of the OCRPeripheral in the OCR Framework. This value is consumed to initialize the OCR View
     * @return OCR Peripheral type of a given peripheral
     */
    public int getOcrPeripheralType() {
        return ocrPeripheralType;
    }

    /**
     * Returns the Array of property mapping OCR results to Record properties
     * @return String array of property mapping
     */
    public String[] getRecordMap() {
        return resultMap;
    }

    /**
     * Gets the asset name of the overlay image
     * @return Name of the overlay image associated with this peripheral
     */
    protected String getOverlayImageName() {
        return overlayImageName;
    }

    /**
     * Scale factor for the OCR overlay image associated with this peripheral.
     * @return Float value for the OCR overlay image scale factor
     */
    public float getOverlayScaleFactor() {
        return overlayScaleFactor;
    }

    /**
     * Generates the path to the OCR overlay image asset
     * @return Path to overlay image asset for this peripheral
     */
    public String getOverlayImagePath() {
        // The overlay name is used twice, once as folder and once as file. For "Foo" the path is
        // images/Overlays.xcassets/Foo.imageset/Foo.png.
        return OCR_PERIPHERAL_IMAGE_ASSET_FOLDER +
                getOverlayImageName() +
                OCR_PERIPHERAL_IMAGE_PERIPHERAL_SUBFOLDER_SUFFIX +
                getOverlayImageName() +
                PNG_FILE_SUFFIX;
    }


}
