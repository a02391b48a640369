/*
 * One vital-sign reading whose value, unit and date are kept as raw text, with display versions
 * picked from the user's settings. getConvertedUnit and getConvertedValue both branch on the vital
 * name, ignoring case, for weight, temperature and blood sugar. They read the unit system from
 * AppSharedPref and the glucose unit from UserPreference, and the two methods must stay in step so
 * a converted number is shown with its matching unit. Other vitals keep their stored unit and
 * value.
 */
package com.prinevio.ichframework.medicalsummary.model;

import android.content.Context;

import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

public class Vital {

    private String vital;
    private String unit;
    private String value;
    private String imageUrl;
    private String date;
    private String name;
    /**
     * Holds the result of the last conversion in getConvertedValue and is overwritten on each
     * converting call.
     */
    private double convertedVal;
    private String[] graphFields;

    public String getUnit() {
        return unit;
    }

    /* default unit measurement as per configuration*/
    public String getConvertedUnit(Context context) {
        // Needs vital and the stored setting to be non-null. Any setting other than "metric"
        // yields lbs or ℉, and for blood sugar any glucose unit other than mmol/L yields mg/dL.
        String unit = AppSharedPref.getUnitMeasurement(context);
        if (vital.equalsIgnoreCase("weight")) {
            if (unit.equals("metric")) {
                return "kg";
            } else {
                return "lbs";
            }
        } else if (vital.equalsIgnoreCase("temperature")) {
            if (unit.equals("metric")) {
                return "℃";
            } else {
                return "℉";
            }

        }else if(vital.equalsIgnoreCase("Blood Sugar") || vital.equalsIgnoreCase("BloodSugar")){
            return UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L") ? "mmol/L" : "mg/dL";
        }
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String[] getGraphFields() {
        return graphFields;
    }

    public void setGraphFields(String[] graphFields) {
        this.graphFields = graphFields;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public String getConvertedValue(Context context) {
        // Only the "standard" setting converts weight and temperature; any other setting rounds
        // the stored value instead. A null value skips those branches and returns null, and
        // non-numeric text throws NumberFormatException.
        String unitType = AppSharedPref.getUnitMeasurement(context);
        if (vital.equalsIgnoreCase("weight")) {
            if (value != null) {
                if (unitType.equals("standard")) {
                    convertedVal = Utils.convertKgtoLB(Double.parseDouble(value));
                    return String.valueOf(convertedVal);
                } else {
                    // convert to two decimal value
                    return String.valueOf(Utility.roundAvoid(Double.parseDouble(value), 2));
                }
            }
        } else if (vital.equalsIgnoreCase("temperature")) {
            if (value != null) {
                if (unitType.equals("standard")) {
                    convertedVal = Utils.convertCelicusToFahrenheit(
                            Double.parseDouble(value));
                    return String.valueOf(convertedVal);
                } else {
                    // convert to two decimal value
                    return String.valueOf(
                            Utility.roundAvoid(Double.parseDouble(value), 2));
                }
            }
        }else if(vital.equalsIgnoreCase("BloodSugar") || vital.equalsIgnoreCase("Blood Sugar")){
            // Blood sugar is converted only when the glucose unit is mmol/L; otherwise the stored
            // value is returned as is.
            if(UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L")){
                convertedVal = Utils.convertMiliGramToMiliMoles(Double.parseDouble(value));
                return String.valueOf(convertedVal);
            }
        }

        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVital() {
        return vital;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returned as stored, with no parsing or formatting.
     */
    public String getRawDate() {
        return date;
    }

}
