/*
 * Each constant carries a name string, an icon and a colour resource for a kind of reading.
 * forPeripheralType maps library peripheral types to constants, and interpretFromRecord uses it
 * when a record names its peripheral. Otherwise interpretFromRecord switches on the record type,
 * checking Biometrics fields in a fixed order. Unlike PeripheralType it includes ROUTINE, which
 * only a record of type Routine without a peripheral can produce, because forPeripheralType never
 * returns it.
 */
package com.selbevan.vitals.belnovel.model;

import com.selbevan.patientapp.R;
import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.record.Biometrics;
import com.belnovel.mobile.record.Record;

/**
 * Enum representing the different types of reading types that can be parsed
 * through the client code base. Instances also contain reference to corresponding
 * resources to avoid complex case logic throughout the client code base.
 */
public enum ReadingType {
    ROUTINE(R.string.reading_type_routine, R.drawable.belnovel_ic_steps, R.color.activity),
    BLOOD_GLUCOSE(R.string.reading_type_blood_glucose, R.drawable.belnovel_ic_blood_glucose, R.color.blood_glucose),
    BLOOD_PRESSURE(R.string.reading_type_blood_pressure, R.drawable.belnovel_ic_blood_pressure, R.color.blood_pressure),
    HEART_RATE(R.string.reading_type_heart_rate, R.drawable.belnovel_ic_heart_rate, R.color.heart_rate),
    PULSE_OXIMETRY(R.string.reading_type_pulse_oximetry, R.drawable.belnovel_ic_pulse_oximetry, R.color.pulse_oximetry),
    TEMPERATURE(R.string.reading_type_temperature, R.drawable.belnovel_ic_temperature, R.color.temperature),
    WEIGHT(R.string.reading_type_weight, R.drawable.belnovel_ic_weight, R.color.weight);

    public final int nameResourceID;
    public final int iconResourceID;
    /**
     * Colour resource, unlike PeripheralType, which has no colour.
     */
    public final int colorResourceID;

    ReadingType(final int nameResourceID, final int iconResourceID, final int colorResourceID) {
        this.nameResourceID = nameResourceID;
        this.iconResourceID = iconResourceID;
        this.colorResourceID = colorResourceID;
    }

    /**
     * A null type throws NullPointerException in the switch; unlisted types return null.
     */
    public static ReadingType forPeripheralType(final Peripheral.PeripheralType type) {
        switch (type) {
            case Thermometer:
                return TEMPERATURE;
            case BloodPressure:
                return BLOOD_PRESSURE;
            case HeartRate:
                return HEART_RATE;
            case GlucoseMeter:
                return BLOOD_GLUCOSE;
            case WeightScale:
                return WEIGHT;
            case PulseOximeter:
                return PULSE_OXIMETRY;
        }
        return null;
    }


    public static ReadingType interpretFromRecord(final Record record) {

        // A record's peripheral takes priority, so a record with a peripheral never maps to
        // ROUTINE.
        if (record.getPeripheral() != null) {
            return ReadingType.forPeripheralType(record.getPeripheral().getType());
        }
        // Switching on a null record type throws NullPointerException.
        switch (record.getRecordType()) {
            case Routine:
                return ROUTINE;
            case Weight:
                return WEIGHT;
            case Diabetes:
                return BLOOD_GLUCOSE;
            case Biometrics:
                final Biometrics biometrics = (Biometrics) record;
                // Same priority as PeripheralType: systolic, then SpO2, then temperature, then
                // resting heart rate.
                if (biometrics.getSystolic() != null) {
                    return BLOOD_PRESSURE;
                } else if (biometrics.getSpo2() != null) {
                    return PULSE_OXIMETRY;
                } else if (biometrics.getTemperature() != null) {
                    return TEMPERATURE;
                } else if (biometrics.getRestingHeartrate() != null) {
                    return HEART_RATE;
                }
                // A Biometrics record with none of the four fields set has no reading type.
                return null;
            default:
                return null;
        }
    }
}
