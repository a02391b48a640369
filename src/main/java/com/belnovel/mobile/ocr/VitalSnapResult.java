package com.belnovel.mobile.ocr;

import com.belnovel.mobile.record.Biometrics;
import com.belnovel.mobile.record.Diabetes;
import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.record.Weight;

import java.math.BigDecimal;

/**
 * The values the OCR module read from one frame, one per result line of the meter's display
 * (filled by the native module).
 */
public class VitalSnapResult {

    String[] results;

    /**
     * Turns the result lines into a record: line i goes to the record property that the
     * peripheral's ResultRecordPropMapping names at i (BloodGlucose, Systolic, Diastolic,
     * RestingHeartrate, Spo2, Temperature, Weight). Null if a mapped line is missing or not a
     * number.
     */
    Record toRecord(OCRPeripheral peripheral) {
        String[] map = peripheral.getRecordMap();
        if (map == null || results == null || results.length < map.length) return null;
        Diabetes diabetes = new Diabetes(peripheral);
        Biometrics biometrics = new Biometrics(peripheral);
        Weight weight = new Weight(peripheral);
        for (int i = 0; i < map.length; i++) {
            BigDecimal value;
            try {
                value = new BigDecimal(results[i].trim());
            } catch (RuntimeException e) {
                return null;
            }
            switch (map[i]) {
                case "BloodGlucose": diabetes.setBloodGlucose(value); break;
                case "Systolic": biometrics.setSystolic(value); break;
                case "Diastolic": biometrics.setDiastolic(value); break;
                case "RestingHeartrate": biometrics.setRestingHeartrate(value); break;
                case "Spo2": biometrics.setSpo2(value); break;
                case "Temperature": biometrics.setTemperature(value); break;
                case "Weight": weight.setWeight(value); break;
            }
        }
        switch (peripheral.getType()) {
            case GlucoseMeter: return diabetes;
            case WeightScale: return weight;
            default: return biometrics;
        }
    }
}
