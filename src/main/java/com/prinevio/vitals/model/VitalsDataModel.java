/*
 * Holds one vital-sign reading with its ranges, flags and display helpers, and is Serializable so
 * it can be passed whole between components. The display methods take a Context on each call
 * rather than storing one. getConvertedValue and getConvertedUnit read the unit preference from
 * AppSharedPref, and for BloodSugar the glucose unit from UserPreference, and getInfoString joins
 * their results with the date. getUpdateDate and getUpdateDateTime turn the stored date into
 * relative text, or give the never_recorded string when there is no date.
 */
package com.prinevio.vitals.model;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

import java.io.Serializable;

public class VitalsDataModel implements Serializable {

    private String id;
    private String title;
    private String imageUrl;
    /**
     * Server timestamp string, which getRawDate also returns. The update-time getters treat the
     * literal string "null" the same as a missing date.
     */
    private String date;
    private String unit;
    private String vital;
    /**
     * Raw reading as text. It is read through getValue, which filters out placeholder strings, and
     * is parsed as a number only inside getConvertedValue.
     */
    private String value;
    private String rawDate;
    private String infoString;

    private boolean mandatory;
    private boolean isSelected;
    private boolean isRecordAvailable;
    private boolean alert;
    private boolean isActive;

    private int sort;

    /**
     * Written only as a side effect of the unit conversions in getConvertedValue and holds the
     * last converted number. The rounding and unconverted paths leave it unchanged.
     */
    private double convertedVal;

    private double lowRange;
    private double highRange;

    /**
     * Separate systolic and diastolic bounds kept next to the single lowRange/highRange pair. The
     * setters store them as given, with no check that low is below high.
     */
    private double systolicLowRange;
    private double systolicHighRange;

    private double diastolicLowRange;
    private double diastolicHighRange;

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    /**
     * Does not read the stored infoString. The text is rebuilt on every call from the converted
     * value, converted unit and date, so it follows the current unit preferences.
     */
    public String getInfoString(Context mContext) {
        return Utility.getVitaldateString(mContext,getConvertedValue(mContext),getConvertedUnit(mContext),date);
    }

    public void setInfoString(String infoString) {
        this.infoString = infoString;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public double getSystolicLowRange() {
        return systolicLowRange;
    }

    public void setSystolicLowRange(double systolicLowRange) {
        this.systolicLowRange = systolicLowRange;
    }

    public double getSystolicHighRange() {
        return systolicHighRange;
    }

    public void setSystolicHighRange(double systolicHighRange) {
        this.systolicHighRange = systolicHighRange;
    }

    public double getDiastolicLowRange() {
        return diastolicLowRange;
    }

    public void setDiastolicLowRange(double diastolicLowRange) {
        this.diastolicLowRange = diastolicLowRange;
    }

    public double getDiastolicHighRange() {
        return diastolicHighRange;
    }

    public void setDiastolicHighRange(double diastolicHighRange) {
        this.diastolicHighRange = diastolicHighRange;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getVital() {
        return vital;
    }

    public void setVital(String vital) {
        this.vital = vital;
    }

    public String getValue() {
        // Treats null, "null" in any case, and any value containing the lowercase substring "null"
        // as missing. For example, "null mg/dL" returns null while "120" returns "120".
        if (value == null || value.equalsIgnoreCase("null") || value.contains("null"))
            return null;
        else {
            return value;
        }
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getLowRange() {
        return lowRange;
    }

    public void setLowRange(double lowRange) {
        this.lowRange = lowRange;
    }

    public double getHighRange() {
        return highRange;
    }

    public void setHighRange(double highRange) {
        this.highRange = highRange;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isRecordAvailable() {
        return isRecordAvailable;
    }

    public void setRecordAvailable(boolean recordAvailable) {
        isRecordAvailable = recordAvailable;
    }

    public String getRawDate() {
        return date;
    }

    public void setRawDate(String rawDate) {
        this.rawDate = rawDate;
    }

    public String getUpdateDateTime(Context mContext) {
        // Default text for a reading with no date. It is replaced only when date is non-null and
        // not exactly the string "null".
        String updateString = mContext.getString(R.string.never_recorded);

        if (date != null && !date.equals("null")) {
            updateString = DateUtils.getUpdatedDateTime(mContext, date);
            LogUtils.LOGD("VITAL_UPDATE_TIME", "Vital " + vital + " server time :: " + date);
        }
        return updateString;
    }

    /**
     * Uses the same fallback rule as getUpdateDateTime but formats the date with
     * DateUtils.getUpdatedDays.
     */
    public String getUpdateDate(Context mContext) {
        String updateString = mContext.getString(R.string.never_recorded);

        if (date != null && !date.equals("null")) {
            updateString = DateUtils.getUpdatedDays(mContext, date);
            LogUtils.LOGD("VITAL_UPDATE_TIME", "Vital " + vital + " server time :: " + date);
        }
        return updateString;
    }


    public String getConvertedValue(Context mContext) {

        // A preference of "standard" triggers conversion to pounds or Fahrenheit. Any other value
        // keeps the stored number and passes it to Utility.roundAvoid with 2.
        String mUnitPref = AppSharedPref.getUnitMeasurement(mContext);
        // Any exception inside the try, such as a non-numeric value or a null vital, falls back to
        // returning the raw value unchanged.
        try {
            // The value null check sends a weight with no reading past both branches to the final
            // return of value, which is null.
            if (vital.equalsIgnoreCase("weight") && value != null) {
                if (mUnitPref.equals("standard")) {
                    convertedVal = Utils.convertKgtoLB(Double.parseDouble(value));
                    return String.valueOf(convertedVal);
                } else {
                    return String.valueOf(Utility.roundAvoid(Double.parseDouble(value),2));
                }
            } else if ((vital.equalsIgnoreCase("Temperature") || vital.equalsIgnoreCase("SkinTemperature")) && value != null) {
                if (mUnitPref.equals("standard")) {
                    convertedVal = Utils.convertCelicusToFahrenheit(Double.parseDouble(value));
                    return String.valueOf(convertedVal);
                } else {
                    return String.valueOf(Utility.roundAvoid(Double.parseDouble(value),2));
                }
            }else if(vital.equalsIgnoreCase("BloodSugar")){
                String sugar = UserPreference.getUserData(mContext).getGlucoseUnit();
                // The unit match ignores case. The value is converted with
                // Utils.convertMiliGramToMiliMoles only for mmol/L; otherwise the stored string is
                // returned as is.
                if(sugar.equalsIgnoreCase("mmol/L")){
                    convertedVal = Utils.convertMiliGramToMiliMoles(Double.parseDouble(value));
                    return String.valueOf(convertedVal);
                }
                else
                    return value;

            }
        }catch (Exception e){
            e.printStackTrace();
            return value;

        }
        // Vitals other than weight, temperature and blood sugar are returned as stored.
        return value;
    }

    public String getConvertedUnit(Context mContext) {
        // Unlike getConvertedValue, this method tests for "metric" and treats every other
        // preference as standard.
        String mUnitPref = AppSharedPref.getUnitMeasurement(mContext);

        if (vital.equalsIgnoreCase("weight")) {
            if (mUnitPref.equals("metric")) {
                return mContext.getString(R.string.vital_weight_matric_unit);
            } else {
                return mContext.getString(R.string.vital_weight_standard_unit);
            }
        } else if (vital.equalsIgnoreCase("Temperature")||vital.equalsIgnoreCase("SkinTemperature")) {
            if (mUnitPref.equals("metric")) {
                return mContext.getString(R.string.vital_temp_matric_unit);
            } else {
                return mContext.getString(R.string.vital_temp_statndard_unit);
            }
        }else if(vital.equalsIgnoreCase("BloodSugar")){
            String pref =  UserPreference.getUserData(mContext).getGlucoseUnit();
            // Blood sugar unit labels are literal strings rather than resources, chosen by the
            // same case-insensitive mmol/L test as getConvertedValue.
            if(pref.equalsIgnoreCase("mmol/L"))
                return "mmol/L";
            else
                return "mg/dL";
        }
        // Other vitals use the unit as received.
        return unit;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
