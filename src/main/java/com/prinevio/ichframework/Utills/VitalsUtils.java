/*
 * Formats vitals for display: getTimeCurrentTime labels the current clock time as today, and
 * getVitalConvertedValueWithUnit converts a stored value into the unit system saved in shared
 * preferences, or the user's glucose unit, and appends the matching unit. It also holds public,
 * non-final min and max bounds for several vitals, which any caller can change for the whole
 * process.
 */
package com.prinevio.ichframework.Utills;

import android.content.Context;
import android.util.Log;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VitalsUtils {

    public static String getTimeCurrentTime() {
        // Get Current Time
        Calendar cal = Calendar.getInstance();
        Log.d("info","Current Time"+cal.getTime());
        // The quoted text is a literal, so 3:05 in the afternoon gives Today at 3:05 followed by
        // the locale's PM marker.
        SimpleDateFormat formatter = new SimpleDateFormat("'Today at 'h:mm aa", Locale.getDefault());
        String formattedDate = formatter.format(cal.getTime());
        Log.d("info","Current Formatted Time"+formattedDate);
        return formattedDate;
    }

    /**
     * Temperature bounds appear three ways: doubles 36.0 to 41.0, ints 36 to 41 in the Metric
     * pair, and 97 to 105 in the Standard pair.
     */
    public static double minTemperature = 36.0;
    public static double maxTemperature = 41.0;
    public static int minStandardTemp = 97;
    public static int maxStandardTemp = 105;
    public static double minWeight = 50.0;
    public static double maxWeight = 500.0;
    public static int minHeartRate = 40;
    public static int maxHeartRate = 150;
    public static int minMetricTemp = 36;
    public static int maxMetricTemp = 41;
    public static int minOxygenLevel = 50;
    public static int maxOxygenLevel = 100;
    public static int minSystolicBloodPressure = 90;
    public static int maxSystolicBloodPressure = 240;
    public static int minDiastolicBloodPressure = 40;
    public static int maxDiastolicBloodPressure = 160;
    public static int minBloodSugar = 50;
    public static int maxBloodSugar = 150;

    /**
     * Types are matched ignoring case; any other type, or a null type, returns the value and the
     * given uom untouched, so (Pulse, 72, bpm) gives 72 bpm. A null value becomes the text null
     * before the unit. Non-numeric text makes Double.parseDouble throw NumberFormatException; only
     * the mg/dL branch lets the text null pass through.
     */
    public static String getVitalConvertedValueWithUnit(Context context, String vitalType, String value, String uom) {
        String  vitalValue = value;
        String unitMeasurement = AppSharedPref.getUnitMeasurement(context);
        if (vitalType != null && vitalType.equalsIgnoreCase("Weight")) {
            if (unitMeasurement.equalsIgnoreCase("standard")) {
                uom =context.getResources().getString(R.string.vital_weight_standard_unit);
                if (value != null) {
                    // The pounds result is turned into a string and parsed back before being
                    // passed to convertToSingleFraction.
                    String weightInLB = ""+Utils.convertKgtoLB(Double.parseDouble(value));
                    vitalValue = ""+Utils.convertToSingleFraction(Double.parseDouble(weightInLB));
                }else{
                    vitalValue = value;
                }

            } else {
                uom =context.getResources().getString(R.string.vital_weight_matric_unit);
                if (value != null) {
                    vitalValue = ""+Utils.convertToSingleFraction(Double.parseDouble(value));
                }else{
                    vitalValue = value;
                }
            }
        }else if(vitalType != null && (vitalType.equalsIgnoreCase("Temperature") || vitalType.equalsIgnoreCase("SkinTemperature"))){
            if (unitMeasurement.equalsIgnoreCase("standard")) {
                uom =context.getResources().getString(R.string.vital_temp_statndard_unit);
                if (value != null) {
                    // Unlike the other branches, the Fahrenheit result is not passed through
                    // convertToSingleFraction.
                    vitalValue = ""+Utils.convertCelicusToFahrenheit(Double.parseDouble(value));
                }else{
                    vitalValue = value;
                }

            } else {
                uom = context.getResources().getString(R.string.vital_temp_matric_unit);
                if (value != null) {
                    vitalValue = ""+Utils.convertToSingleFraction(Double.parseDouble(value));
                }else{
                    vitalValue = value;
                }
            }
        }else if(vitalType != null && vitalType.equalsIgnoreCase("BloodSugar")){
            // Blood sugar ignores the shared-preference unit system and follows the user's glucose
            // unit; anything other than mg/dL is converted and labelled mmol/L.
            String bgUnit = UserPreference.getUserData(context).getGlucoseUnit();
            if (bgUnit.equalsIgnoreCase("mg/dL")) {
                if (value != null && !value.equalsIgnoreCase("null")) {
                    vitalValue = ""+Utils.convertToSingleFraction(Double.parseDouble(value));
                }else{
                    vitalValue = value;
                }
                uom = "mg/dL";
            } else{
                if (value != null) {
                    vitalValue = ""+Utils.convertMiliGramToMiliMoles(Double.parseDouble(value));
                }else{
                    vitalValue = value;
                }
                uom = "mmol/L";
            }
        }
        return vitalValue+" "+uom;
    }
}
