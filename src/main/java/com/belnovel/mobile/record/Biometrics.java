package com.belnovel.mobile.record;

import com.belnovel.mobile.Peripheral;

import java.math.BigDecimal;

/**
 * Blood pressure (mmHg), heart rate (bpm), SpO2 (%) and body temperature (°C); a reading fills the
 * ones its device measures and leaves the others null.
 */
public class Biometrics extends Record {

    private static final BigDecimal NINE_FIFTHS = new BigDecimal("1.8");
    private static final BigDecimal THIRTY_TWO = new BigDecimal(32);

    private BigDecimal systolic;
    private BigDecimal diastolic;
    private BigDecimal restingHeartrate;
    private BigDecimal maxHeartRate;
    private BigDecimal minHeartRate;
    private BigDecimal medianHeartRate;
    private BigDecimal spo2;
    private BigDecimal temperature;

    public Biometrics(Peripheral peripheral) {
        super(RecordType.Biometrics, peripheral);
    }

    public BigDecimal getSystolic() {
        return systolic;
    }

    public void setSystolic(BigDecimal systolic) {
        this.systolic = systolic;
    }

    public BigDecimal getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(BigDecimal diastolic) {
        this.diastolic = diastolic;
    }

    public BigDecimal getRestingHeartrate() {
        return restingHeartrate;
    }

    public void setRestingHeartrate(BigDecimal restingHeartrate) {
        this.restingHeartrate = restingHeartrate;
    }

    public void setMaxHeartRate(BigDecimal maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMinHeartRate(BigDecimal minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public void setMedianHeartRate(BigDecimal medianHeartRate) {
        this.medianHeartRate = medianHeartRate;
    }

    public BigDecimal getSpo2() {
        return spo2;
    }

    public void setSpo2(BigDecimal spo2) {
        this.spo2 = spo2;
    }

    public BigDecimal getTemperature() {
        return temperature;
    }

    public void setTemperature(BigDecimal temperature) {
        this.temperature = temperature;
    }

    /**
     * The temperature in the given unit; null when there is none.
     */
    public BigDecimal getTemperatureWithUnit(Unit.Temperature unit) {
        if (temperature == null || unit != Unit.Temperature.Fahrenheit) return temperature;
        return temperature.multiply(NINE_FIFTHS).add(THIRTY_TWO);
    }
}
