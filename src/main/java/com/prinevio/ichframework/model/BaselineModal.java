/*
 * Serializable bundle of baseline vital readings, each kept as strings alongside its unit: blood
 * sugar, blood pressure, heart rate, weight and oxygen, plus a hasError flag. Systolic and
 * diastolic values share a single blood pressure unit. Accessors read and write fields directly,
 * and no parsing, range checking or unit conversion happens in this class.
 */
package com.prinevio.ichframework.model;

import java.io.Serializable;

public class BaselineModal implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible edits.
     * Changing it makes existing serialized data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * None of the string fields has an initializer, so unset readings come back as null rather
     * than as empty strings.
     */
    private String bloodSugarUnit;
    private String bloodSugarValue;
    /**
     * Systolic and diastolic values are stored separately but are both read against
     * bloodPressureUnit.
     */
    private String bloodPressureSystolicValue;
    private String bloodPressureDiastolicValue;
    private String bloodPressureUnit;
    private String heartRateUnit;
    private String heartRateValue;
    private String weightUnit;
    private String weightValue;
    private String oxygenUnit;
    private String oxygenValue;
    /**
     * Defaults to false and changes only through setHasError, so its meaning depends on whatever
     * code fills the model.
     */
    private boolean hasError;

    public String getBloodSugarUnit() {
        return bloodSugarUnit;
    }

    public void setBloodSugarUnit(String bloodSugarUnit) {
        this.bloodSugarUnit = bloodSugarUnit;
    }

    public String getBloodSugarValue() {
        return bloodSugarValue;
    }

    public void setBloodSugarValue(String bloodSugarValue) {
        this.bloodSugarValue = bloodSugarValue;
    }

    public String getBloodPressureSystolicValue() {
        return bloodPressureSystolicValue;
    }

    public void setBloodPressureSystolicValue(String bloodPressureSystolicValue) {
        this.bloodPressureSystolicValue = bloodPressureSystolicValue;
    }

    public String getBloodPressureDiastolicValue() {
        return bloodPressureDiastolicValue;
    }

    public void setBloodPressureDiastolicValue(String bloodPressureDiastolicValue) {
        this.bloodPressureDiastolicValue = bloodPressureDiastolicValue;
    }

    public String getHeartRateUnit() {
        return heartRateUnit;
    }

    public void setHeartRateUnit(String heartRateUnit) {
        this.heartRateUnit = heartRateUnit;
    }

    public String getHeartRateValue() {
        return heartRateValue;
    }

    public void setHeartRateValue(String heartRateValue) {
        this.heartRateValue = heartRateValue;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getOxygenUnit() {
        return oxygenUnit;
    }

    public void setOxygenUnit(String oxygenUnit) {
        this.oxygenUnit = oxygenUnit;
    }

    public String getOxygenValue() {
        return oxygenValue;
    }

    public void setOxygenValue(String oxygenValue) {
        this.oxygenValue = oxygenValue;
    }

    public String getBloodPressureUnit() {
        return bloodPressureUnit;
    }

    public void setBloodPressureUnit(String bloodPressureUnit) {
        this.bloodPressureUnit = bloodPressureUnit;
    }

    public String getWeightValue() {
        return weightValue;
    }

    public void setWeightValue(String weightValue) {
        this.weightValue = weightValue;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
}
