/*
 * Holds one lab result and turns it into display strings. A missing value shows as "-" via
 * formatBig. The reference range arrives as text in Range and is parsed into lowRange and
 * highRange only by getRefRangeWithUnit and isOutOfRange. getRefRange and the range getters just
 * read those fields, with 0 meaning unset. Day and month are split from the date once and cached
 * in strDate, and AlertThreshholds formats one severity band each.
 */
package com.prinevio.ichframework.medicalsummary.model;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.medicalsummary.lab.alert.model.Range;
import com.prinevio.ichframework.vitalalert.model.VitalThreshold;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LabsModel implements Serializable {

    private String id;

    public boolean isSendAlerts() {
        return sendAlerts;
    }

    private List<VitalThreshold.Alerts> alerts = new ArrayList<>();

    public List<VitalThreshold.Alerts> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<VitalThreshold.Alerts> alerts) {
        this.alerts = alerts;
    }

    public void setSendAlerts(boolean sendAlerts) {
        this.sendAlerts = sendAlerts;
    }

    private boolean sendAlerts;
    private String name;
    private String unit;
    private Double value;
    private String[] strDate;
    private Object date;
    private String graphCollection;
    private List<AlertThreshholds> alertThresholds;
    private boolean alert;
    private boolean provisioned;
    private Range range;
    /**
     * Zero means "no range" when formatting, so a real bound of 0 looks the same as an unset one.
     */
    private double lowRange, highRange;

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public String getGraphKey(){
        return graphCollection;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AlertThreshholds> getAlertThresholds() {
        return alertThresholds;
    }

    public String getValue() {
        return formatBig(value);
    }

    /**
     * A space or a line break separates value and unit: 5.5 with "mg" gives "5.5 mg", and a null
     * value gives "- mg". The decimal mark follows the default locale.
     */
    public String getValueWithUnit(boolean withSpace) {
        StringBuilder valueWithUnit;
        if (value == null) {
            valueWithUnit = new StringBuilder("-");
        } else {
            valueWithUnit = new StringBuilder(formatBig(value));
        }
        if (withSpace) {
            valueWithUnit.append(' ');
            valueWithUnit.append(unit);
        } else {
            valueWithUnit.append('\n');
            valueWithUnit.append(unit);
        }

        return valueWithUnit.toString();
    }

    /**
     * Throws NullPointerException when no String date is stored, so call isDateAvaiable first.
     */
    public String getDate() {
        return date.toString();
    }

    /**
     * Only a String is kept; anything else, null included, clears the date.
     */
    public void setDate(Object date) {
        if (date instanceof String) {
            this.date = date;
        } else {
            this.date = null;
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Both ternaries are typed double, so low 3.5, high 7 and unit "mg" give "3.5-7.0 mg". With
     * both bounds at 0 the unit is dropped, giving "0.0-0.0 ".
     */
    public String getRefRange() {
        StringBuilder range = new StringBuilder();
        return range
                .append(lowRange == 0 ? 0 : lowRange)
                .append('-')
                .append(highRange == 0 ? 0 : highRange)
                .append(" ")
                .append((lowRange == 0 && highRange == 0) ? "" : unit)
                .toString();
    }


    /**
     * Overwrites lowRange and highRange. If the range is missing or its text is not a number, the
     * exception is swallowed and the earlier values stay, or only low changes when just high
     * fails. The label is the name parameter: range "70" to "99.5" with "Glucose" gives "Glucose
     * 70 - 99.5", and both bounds at 0 give "Glucose - ".
     */
    public String getRefRangeWithUnit(String name) {
        try {
            lowRange = Double.parseDouble(getRange().getLow());
            highRange = Double.parseDouble(getRange().getHigh());
        } catch (Exception e) {
        }
        String lowStr = lowRange == 0 ? "0" : getRangeWithoutTrialing(lowRange);
        String highStr = highRange == 0 ? "0" : getRangeWithoutTrialing(highRange);
        StringBuilder range = new StringBuilder();
        range.append(name).append(" ");
        if (lowRange == 0 && highRange == 0) {
            range.append("- ");
        } else {
            range.append(lowStr).append(" - ").append(highStr);
        }
        return range.toString();
    }

    /**
     * Drops ".0" from whole numbers: 7.0 gives "7", while 7.25 stays "7.25".
     */
    public String getRangeWithoutTrialing(double d) {
        if (d == (long) d)
            return String.format("%d", (long) d);
        else
            return String.format("%s", d);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isProvisioned() {
        return provisioned;
    }


    public boolean isAlert() {
        return alert;
    }

    /**
     * Splits the date on the first call and caches the result for getDay too, and later setDate
     * calls do not clear the cache. Returns "" unless the split has at least two entries and a
     * non-null month.
     */
    public String getMonth() {
        if (strDate == null)
            strDate = DateUtils.getDDMMFromServerFormat(getDate());

        if (strDate == null || strDate.length <=1 || strDate[1] == null)
            return "";

        return strDate[1];
    }

    public boolean isDateAvaiable(){
        return date != null;
    }

    /**
     * Uses the same cached split as getMonth; index 0 is the day, and two entries are still
     * required.
     */
    public String getDay() {
        if (strDate == null)
            strDate = DateUtils.getDDMMFromServerFormat(getDate());

        if (strDate == null || strDate.length <= 1 || strDate[0] == null)
            return "";

        return strDate[0];
    }

    /**
     * Parses and stores the range before looking at the value, so a missing or non-numeric range
     * throws even when the value is null. Values equal to a bound count as in range: with 70 to
     * 99, 99 gives false and 100 gives true.
     */
    public boolean isOutOfRange() {
        lowRange = Double.parseDouble(getRange().getLow());
        highRange = Double.parseDouble(getRange().getHigh());
        if (value == null)
            return false;
        double currval = value;
        return currval < lowRange || currval > highRange;
    }

    public double getLowRange() {
        return lowRange;
    }

    public double getHighRange() {
        return highRange;
    }

    public void setLowRange(double lowRange) {
        this.lowRange = lowRange;
    }

    public void setHighRange(double highRange) {
        this.highRange = highRange;
    }

    /**
     * Uses pattern "0" with up to ten fraction digits and no grouping: 12.50 gives "12.5" and 3.0
     * gives "3".
     */
    public String formatBig(Double valueBig) {
        if (valueBig == null)
            return "-";

        DecimalFormat df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.getDefault()));
        df.setMaximumFractionDigits(10);
        return df.format(valueBig);
    }

    /**
     * The class is non-static, so each instance keeps a reference to its enclosing LabsModel, and
     * serializing it serializes that model too.
     */
    public class AlertThreshholds implements Serializable {
        int severity;
        String unit;
        String boundary;
        double lower;
        double upper;

        public void setBoundary(String boundary) {
            this.boundary = boundary;
        }

        public int getSeverity() {
            return severity;
        }

        public void setSeverity(int severity) {
            this.severity = severity;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getBoundary() {
            return boundary;
        }

        public double getLower() {
            return lower;
        }

        private String getLowerWithoutTrailing() {
            return getValueWithoutTrialing(lower);
        }

        private String getUpperWithoutTrailing() {
            return getValueWithoutTrialing(upper);
        }

        public void setLower(double lower) {
            this.lower = lower;
        }

        public double getUpper() {
            return upper;
        }

        public void setUpper(double upper) {
            this.upper = upper;
        }

        private String getValueWithoutTrialing(double d) {
            if (d == (long) d)
                return String.format("%d", (long) d);
            else
                return String.format("%s", d);
        }

        /**
         * Severity 2, name "K", 3.5 to 5 and unit "mmol/L" give "S2 - K : 3.5 - 5 mmol/L", and a
         * null name gives "S2 3.5 - 5 mmol/L". Severities outside 1 to 4 add no prefix, and a null
         * unit is left off.
         */
        public String getTextValue(String name) {
            StringBuilder t = new StringBuilder();
            if (severity == 1) {
                t.append("S1");
            } else if (severity == 2) {
                t.append("S2");
            } else if (severity == 3) {
                t.append("S3");
            } else if (severity == 4) {
                t.append("S4");
            }
            if (name == null) {
                t.append(" ");
            } else {
                t.append(" - ").append(name).append(" : ");
            }
            t.append(getLowerWithoutTrailing())
                    .append(" - ")
                    .append(getUpperWithoutTrailing());
            if (unit != null)
                t.append(" ").append(unit);
            return t.toString();
        }
    }


}
