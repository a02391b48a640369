package com.belnovel.mobile.record;

import com.belnovel.mobile.Peripheral;

import java.math.BigDecimal;

/**
 * A body weight reading, kept in kilograms.
 */
public class Weight extends Record {

    private BigDecimal weight;

    public Weight(Peripheral peripheral) {
        super(RecordType.Weight, peripheral);
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    /**
     * The weight in the given unit; null when there is none.
     */
    public BigDecimal getWeightWithUnit(Unit.Weight unit) {
        return weight == null ? null : Unit.Weight.Kilograms.convert(weight, unit);
    }
}
