package com.belnovel.mobile.ocr;

import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.PeripheralFactory;

/**
 * Builds OCR peripherals from their ID, out of the loaded ocrdevices.json.
 */
class OCRPeripheralBuilder implements PeripheralFactory.PeripheralBuilder {

    @Override
    public Peripheral build(int peripheralID) {
        return OCRPeripheral.getPeripheralForID(peripheralID);
    }
}
