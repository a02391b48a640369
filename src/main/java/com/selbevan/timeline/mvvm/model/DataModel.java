/*
 * Holds one timeline event as read from the timeline response and turns its keys into display text
 * for the list. getContent either fills date placeholders in the stored content or builds a "name
 * - value unit" line from the vital keys, converting units to match the user's saved preferences.
 * The static CALLBACK lets a paged list adapter match old and new events by id.
 */
package com.selbevan.timeline.mvvm.model;

import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.selbevan.patientapp.R;

public class DataModel {
    private String timeStamp;
    private Keys keys;
    private String module;
    private String icon;
    private String id;
    private String content;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        this.keys = keys;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns display text built from the keys; with no keys the stored content comes back
     * unchanged. The result is written back into the content field, so once the placeholders are
     * replaced, later calls find none left and return the same text.
     */
    public String getContent(Context context) {
        Keys keys = getKeys();
        if (keys != null) {
            String start = keys.getStartDate();
            // A start date marks a date-range event; otherwise the keys are read as a vital
            // reading.
            if (start != null) {
                String startDate = DateUtils.getMediumDateFormat(start);
                String end = keys.getEndDate();
                // With no end date, ":endDate" is replaced by an empty string so the placeholder
                // never reaches the screen.
                String endDate = "";
                if (end != null)
                    endDate = DateUtils.getMediumDateFormat(end);
                content = content.replace(":startDate", startDate);
                content = content.replace(":endDate", endDate);
            } else {
                String vitalName = keys.getVital();
                String vitalValue = keys.getVitalValue();
                String vitalUnit = keys.getVitalUnit();
                // Saved unit system; "standard" switches weight to pounds and temperature to
                // Fahrenheit, and any other value keeps the source units.
                String unitType = AppSharedPref.getUnitMeasurement(context);
                if (vitalUnit != null && vitalUnit.equalsIgnoreCase("Kg")) {
                    if (unitType.equalsIgnoreCase("standard")) {
                        // Kilograms are converted to pounds, then reduced to a single fraction;
                        // vitalValue must parse as a double or parseDouble throws
                        // NumberFormatException.
                        vitalValue = "" + Utils.convertToSingleFraction(Double.parseDouble(""
                                + Utils.convertKgtoLB(Double.parseDouble(vitalValue))));
                        vitalUnit = context.getResources().getString(R.string.vital_weight_standard_unit);
                    } else {
                        vitalValue = "" + Utils.convertToSingleFraction(Double.parseDouble(vitalValue));
                    }
                    content = vitalName + " - " + vitalValue + " " + vitalUnit;
                } else if (vitalUnit != null && vitalUnit.contains("C")) {
                    if (unitType.equalsIgnoreCase("standard")) {
                        vitalValue = "" + Utils.convertCelicusToFahrenheit(Double.parseDouble(vitalValue));
                        vitalUnit = context.getResources().getString(R.string.vital_temp_statndard_unit);
                    } else {
                        vitalValue = "" + Utils.convertToSingleFraction(Double.parseDouble(vitalValue));
                    }
                    content = vitalName + " - " + vitalValue + " " + vitalUnit;
                } else if (vitalUnit != null && vitalUnit.equalsIgnoreCase("mg/dL")) {
                    // Glucose follows its own user setting rather than the unit system: mg/dL
                    // keeps the value, and anything else converts it to mmol/L.
                    String glucoseString = UserPreference.getUserData(context).getGlucoseUnit();
                    if (glucoseString.equalsIgnoreCase("mg/dL")) {
                        vitalValue = "" + Utils.convertToSingleFraction(Double.parseDouble(vitalValue));
                    } else {
                        vitalValue = "" + Utils.convertMiliGramToMiliMoles(Double.parseDouble(vitalValue));
                        vitalUnit = "mmol/L";
                    }

                    content = vitalName + " - " + vitalValue + " " + vitalUnit;
                } else if ((vitalName != null) || (vitalValue) != null || (vitalUnit) != null) {
                    content = vitalName + " - " + vitalValue + " " + vitalUnit;
                }
            }
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ClassPojo [timeStamp = " + timeStamp + ", keys = " + keys + ", module = " + module + ", icon = " + icon + ", id = " + id + ", content = " + content + "]";
    }

    public static final DiffUtil.ItemCallback<DataModel> CALLBACK = new DiffUtil.ItemCallback<DataModel>() {
        @Override
        public boolean areItemsTheSame(DataModel oldItem, DataModel newItem) {
            // Treats items as the same when their ids match ignoring case, so "ab12" and "AB12"
            // count as one event.
            return (oldItem.id.equalsIgnoreCase(newItem.id));
        }

        @Override
        public boolean areContentsTheSame(DataModel oldItem, DataModel newItem) {
            return true;
        }
    };

}
