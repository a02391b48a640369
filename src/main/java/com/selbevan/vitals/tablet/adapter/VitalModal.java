/*
 * Mutable value object for one set of vitals. Heart rate, systolic and diastolic pressure, oxygen
 * and blood sugar are ints, weight is a double and temperature is a boxed Double, with unit
 * strings and a date string per vital alongside. Both constructors leave every date as an empty
 * string. The no-argument constructor leaves the numbers at 0, temperature at 0.0 and both units
 * null.
 */
package com.selbevan.vitals.tablet.adapter;

public class VitalModal {
    /**
     * Takes weight as an int that is widened into the double field, so a fractional weight must be
     * set through setWeight instead. Because temperature is boxed, passing null replaces the 0.0
     * default with null.
     */
    public VitalModal(int heartRate, int bloodPressure_Systolic, int bloodPressure_Diastolic, int oxygen, int bloodSugar, int weight, String weightUnit, Double temperature, String temperatureUnit) {
        this.heartRate = heartRate;
        this.bloodPressure_Systolic = bloodPressure_Systolic;
        this.bloodPressure_Diastolic = bloodPressure_Diastolic;
        this.oxygen = oxygen;
        this.bloodSugar = bloodSugar;
        this.weight = weight;
        this.weightUnit = weightUnit;
        this.temperature = temperature;
        this.temperatureUnit = temperatureUnit;
    }

    private int heartRate;
    private String heartRateDate = "";
    private int bloodPressure_Systolic;
    /**
     * One date field serves both the systolic and the diastolic reading.
     */
    private String bloodPressureDate = "";
    private int bloodPressure_Diastolic;
    private int oxygen;
    private String oxygenDate = "";
    private int bloodSugar;
    private String bloodSugarDate = "";
    private double weight;
    /**
     * Has no default, so it stays null until the full constructor or setWeightUnit sets it.
     */
    private String weightUnit;
    private String weightDate = "";
    /**
     * Starts at 0.0, but setTemperature or the full constructor can store null, and a caller that
     * unboxes the getter's result would then throw NullPointerException.
     */
    private Double temperature = 0.0;
    private String temperatureUnit;
    private String temperatureDate = "";


    public VitalModal() {
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getBloodPressure_Systolic() {
        return bloodPressure_Systolic;
    }

    public void setBloodPressure_Systolic(int bloodPressure_Systolic) {
        this.bloodPressure_Systolic = bloodPressure_Systolic;
    }

    public int getBloodPressure_Diastolic() {
        return bloodPressure_Diastolic;
    }

    public void setBloodPressure_Diastolic(int bloodPressure_Diastolic) {
        this.bloodPressure_Diastolic = bloodPressure_Diastolic;
    }

    public int getOxygen() {
        return oxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    public int getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(int bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * Returns the boxed value, which is null if null was set.
     */
    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public String getHeartRateDate() {
        return heartRateDate;
    }

    public void setHeartRateDate(String heartRateDate) {
        this.heartRateDate = heartRateDate;
    }

    public String getOxygenDate() {
        return oxygenDate;
    }

    public void setOxygenDate(String oxygenDate) {
        this.oxygenDate = oxygenDate;
    }

    public String getBloodPressureDate() {
        return bloodPressureDate;
    }

    public void setBloodPressureDate(String bloodPressureDate) {
        this.bloodPressureDate = bloodPressureDate;
    }

    public String getWeightDate() {
        return weightDate;
    }

    public void setWeightDate(String weightDate) {
        this.weightDate = weightDate;
    }

    public String getTemperatureDate() {
        return temperatureDate;
    }

    public void setTemperatureDate(String temperatureDate) {
        this.temperatureDate = temperatureDate;
    }

    public String getBloodSugarDate() {
        return bloodSugarDate;
    }

    public void setBloodSugarDate(String bloodSugarDate) {
        this.bloodSugarDate = bloodSugarDate;
    }
}
