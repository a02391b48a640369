package com.belnovel.mobile.ble;

/**
 * Makes the controller that pairs with (scanning) or reads a peripheral, from the controller keys
 * of its model.
 */
class BluetoothControllerFactory {

    static BluetoothController makeScanningController(BluetoothPeripheral peripheral) {
        switch (String.valueOf(peripheral.scanningController)) {
            case "AD": return new RxADScanningController();
            case "WelchAllyn": return new RxBleWelchAllynScanningController();
            case "Roche": return new RocheAccuChekScanningController();
            case "TrueMetrix": return new TrueMetrixGlucoseScanningController();
            case "ForaCare": return new ForaCareGlucoseScanningController();
            case "Pair": return new BluetoothScanningController();
            default: return null;
        }
    }

    static BluetoothController makeReadingController(BluetoothPeripheral peripheral) {
        switch (String.valueOf(peripheral.readingController)) {
            case "BloodPressure": return new RxBloodPressureReadingController();
            case "ADScale": return new RxADScaleReadingController();
            case "Omron290T": return new RxBleOmron290TReadingController();
            case "WelchAllynBP": return new RxBleWelchAllynBPReadingController();
            case "WelchAllynScale": return new RxBleWelchAllynScaleReadingController();
            case "Roche": return new RocheAccuChekReadingController();
            case "Glucose": return new BLEGlucoseReadingController();
            case "ForaCareGlucose": return new ForaCareGlucoseReadingController();
            case "ForaCareThermometer": return new ThermometerForaCareReadingController();
            case "Thermometer": return new RxThermometerReadingController();
            case "Nonin": return new NoninReadingController();
            case "ChoiceMMedSpO2": return new ChoiceMmedSPO2ReadingController();
            case "HeartRate": return new RxHeartRateReadingController();
            default: return null;
        }
    }
}
