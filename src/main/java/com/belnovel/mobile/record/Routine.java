package com.belnovel.mobile.record;

import com.belnovel.mobile.Peripheral;

import java.math.BigDecimal;

/**
 * An activity reading: the steps counted by an activity tracker.
 */
public class Routine extends Record {

    private BigDecimal steps;

    public Routine(Peripheral peripheral) {
        super(RecordType.Routine, peripheral);
    }

    public BigDecimal getSteps() {
        return steps;
    }

    public void setSteps(BigDecimal steps) {
        this.steps = steps;
    }
}
