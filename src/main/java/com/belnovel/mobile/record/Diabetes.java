package com.belnovel.mobile.record;

import com.belnovel.mobile.Peripheral;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A blood glucose reading, kept in mg/dL.
 */
public class Diabetes extends Record {

    /**
     * mg/dL per mmol/L of glucose.
     */
    private static final BigDecimal MGDL_PER_MMOLL = new BigDecimal(18);

    private BigDecimal bloodGlucose;

    public Diabetes(Peripheral peripheral) {
        super(RecordType.Diabetes, peripheral);
    }

    public void setBloodGlucose(BigDecimal bloodGlucose) {
        this.bloodGlucose = bloodGlucose;
    }

    /**
     * The glucose in the given unit; null when there is none.
     */
    public BigDecimal getBloodGlucoseWithUnit(Unit.Glucose unit) {
        if (bloodGlucose == null || unit != Unit.Glucose.MMOLL) return bloodGlucose;
        return bloodGlucose.divide(MGDL_PER_MMOLL, MathContext.DECIMAL64);
    }
}
