/*
 * Serializable container for a list of alert rules, each with an integer severity, value ranges
 * and time-based expressions. The nested Alerts stores VitalThreshold's Thresholds and Expressions
 * types. The Thresholds and Expressions classes declared further down are separate types with
 * similar fields, and Alerts does not reference them. Serializing a whole instance also depends on
 * those VitalThreshold element types.
 */
package com.prinevio.ichframework.medicalsummary.lab.alert.model;

import com.prinevio.ichframework.vitalalert.model.VitalThreshold;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlertsThreshold implements Serializable {


    /**
     * Starts as an empty list, so getAlerts returns a non-null list unless setAlerts is given
     * null; the setter stores the caller's list itself.
     */
    private List<Alerts> alerts = new ArrayList<>();


    public List<Alerts> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alerts> alerts) {
        this.alerts = alerts;
    }


    /**
     * One alert rule whose severity is an int, while the top-level Alerts model and the Thresholds
     * and Expressions classes below keep severity as a string.
     */
    public static class Alerts implements Serializable{
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getSeverity() {
            return severity;
        }

        public void setSeverity(int severity) {
            this.severity = severity;
        }

        public List<VitalThreshold.Thresholds> getThresholds() {
            return thresholds;
        }

        public void setThresholds(List<VitalThreshold.Thresholds> thresholds) {
            this.thresholds = thresholds;
        }

        public List<VitalThreshold.Expressions> getExpressions() {
            return expressions;
        }

        public void setExpressions(List<VitalThreshold.Expressions> expressions) {
            this.expressions = expressions;
        }

        private String _id;

        private int severity;

        /**
         * Both lists begin empty, so a freshly made rule can be iterated without a null check.
         */
        private List<VitalThreshold.Thresholds> thresholds = new ArrayList<>();

        private List<VitalThreshold.Expressions> expressions = new ArrayList<>();
    }

    /**
     * A numeric range with lower and upper as doubles; withinBoundary and outsideBoundary are
     * independent flags, so nothing here stops both or neither being set.
     */
    public static class Thresholds implements Serializable {
        private boolean enabled;
        private double lower;
        private double upper;
        private boolean withinBoundary;
        private boolean outsideBoundary;
        private String severity;
        private String _id;

        public double getUpper() {
            return upper;
        }

        public void setUpper(double upper) {
            this.upper = upper;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public double getLower() {
            return lower;
        }

        public void setLower(double lower) {
            this.lower = lower;
        }

        public boolean isOutsideBoundary() {
            return outsideBoundary;
        }

        public void setOutsideBoundary(boolean outsideBoundary) {
            this.outsideBoundary = outsideBoundary;
        }

        public boolean isWithinBoundary() {
            return withinBoundary;
        }

        public void setWithinBoundary(boolean withinBoundary) {
            this.withinBoundary = withinBoundary;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }

    /**
     * A time-based rule with a day count, a units amount, a string severity and an enabled flag;
     * the class attaches no check or meaning to these values.
     */
    public static class Expressions implements Serializable {
        private String _id;
        private boolean enabled;
        private int days;
        private double units;
        private String severity;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public double getUnits() {
            return units;
        }

        public void setUnits(double units) {
            this.units = units;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }
    }

}
