/*
 * Maps the library's Peripheral.PeripheralType values to app constants that carry a name string,
 * an icon drawable and the matching library type. forPeripheralType switches on the library type,
 * and interpretFromRecord uses it when a record names its peripheral. Otherwise
 * interpretFromRecord infers the kind from the record type and, for Biometrics records, from which
 * fields are set. Both return null when no constant matches.
 */
package com.selbevan.vitals.belnovel.model;

import com.selbevan.patientapp.R;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.record.Biometrics;
import com.belnovel.mobile.record.Record;

public enum PeripheralType {
    BLOOD_PRESSURE_MONITOR(R.string.peripheral_type_blood_pressure, R.drawable.belnovel_ic_blood_pressure, Peripheral.PeripheralType.BloodPressure),
    GLUCOSE_METER(R.string.peripheral_type_blood_glucose, R.drawable.belnovel_ic_blood_glucose, Peripheral.PeripheralType.GlucoseMeter),
    HEART_RATE_MONITOR(R.string.peripheral_type_heart_rate, R.drawable.belnovel_ic_heart_rate, Peripheral.PeripheralType.HeartRate),
    PULSE_OXIMETER(R.string.peripheral_type_pulse_oximetry, R.drawable.belnovel_ic_pulse_oximetry, Peripheral.PeripheralType.PulseOximeter),
    THERMOMETER(R.string.peripheral_type_temperature, R.drawable.belnovel_ic_temperature, Peripheral.PeripheralType.Thermometer),
    WEIGHT_SCALE(R.string.peripheral_type_weight, R.drawable.belnovel_ic_weight, Peripheral.PeripheralType.WeightScale);

    public final int nameResourceID;
    public final int iconResourceID;
    /**
     * Library type each constant wraps; forPeripheralType performs the reverse lookup.
     */
    public final Peripheral.PeripheralType belnovelType;

    PeripheralType(final int nameResourceID, final int iconResourceID, final Peripheral.PeripheralType belnovelType) {
        this.nameResourceID = nameResourceID;
        this.iconResourceID = iconResourceID;
        this.belnovelType = belnovelType;
    }

    /**
     * Switching on a null type throws NullPointerException; library types without a case fall
     * through to return null.
     */
    public static PeripheralType forPeripheralType(final Peripheral.PeripheralType type) {
        switch (type) {
            case Thermometer:
                return THERMOMETER;
            case BloodPressure:
                return BLOOD_PRESSURE_MONITOR;
            case HeartRate:
                return HEART_RATE_MONITOR;
            case GlucoseMeter:
                return GLUCOSE_METER;
            case WeightScale:
                return WEIGHT_SCALE;
            case PulseOximeter:
                return PULSE_OXIMETER;
        }
        return null;
    }

    /**
     * Requires a non-null record. When the record has a peripheral, its type decides the result
     * even if the record's own fields suggest another kind.
     */
    public static PeripheralType interpretFromRecord(final Record record) {
        if (record.getPeripheral() != null) {
            return PeripheralType.forPeripheralType(record.getPeripheral().getType());
        }

        // more than one metric can be stored in one record, so check them in a fixed order
        if (record.getRecordType() == Record.RecordType.Biometrics) {
            // The cast relies on records reporting the Biometrics type being Biometrics instances.
            final Biometrics biometrics = (Biometrics) record;
            // Priority order systolic, SpO2, temperature, resting heart rate; a record with both
            // systolic and SpO2 set maps to BLOOD_PRESSURE_MONITOR.
            if (biometrics.getSystolic() != null) {
                return BLOOD_PRESSURE_MONITOR;
            } else if (biometrics.getSpo2() != null) {
                return PULSE_OXIMETER;
            } else if (biometrics.getTemperature() != null) {
                return THERMOMETER;
            } else if (biometrics.getRestingHeartrate() != null) {
                return HEART_RATE_MONITOR;
            }
        } else if (record.getRecordType() == Record.RecordType.Diabetes) {
            return GLUCOSE_METER;
        } else if (record.getRecordType() == Record.RecordType.Weight) {
            return WEIGHT_SCALE;
        }

        // Reached for record types other than Biometrics, Diabetes and Weight, and for Biometrics
        // records with none of the four fields set.
        return null;
    }
}
