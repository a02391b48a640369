/*
 * Models the alert settings for one vital sign as nested data holders. A VitalThreshold names the
 * vital, carries a flag for whether alerts are sent, and owns a list of Alerts. Each Alerts entry
 * owns range-based Thresholds and day-based Expressions, each keyed by severity. No member
 * validates or links values; every class is a bag of fields with getters and setters. Every nested
 * class is Serializable, so a whole VitalThreshold tree can go through Java serialization.
 */
package com.prinevio.ichframework.vitalalert.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VitalThreshold implements Serializable {

    private String vital; // "vital": "String"
    private String _id; // "_id": "String"
    /**
     * Defaults to false, so alerts stay off unless explicitly set.
     */
    private boolean sendAlerts;
    /**
     * Starts as an empty list, so a new instance returns an empty list rather than null. getAlerts
     * hands out this same list, so changes made through it alter this object, and setAlerts can
     * replace it with anything, including null.
     */
    private List<Alerts> alerts = new ArrayList<>();

    public String getVital() {
        return vital;
    }

    public void setVital(String vital) {
        this.vital = vital;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<Alerts> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alerts> alerts) {
        this.alerts = alerts;
    }

    public boolean isSendAlerts() {
        return sendAlerts;
    }

    public void setSendAlerts(boolean sendAlerts) {
        this.sendAlerts = sendAlerts;
    }

    /**
     * One severity level of alerting for the vital. Its own severity and alert flag are stored
     * independently of the severity on each contained Thresholds or Expressions entry, and nothing
     * here keeps them in agreement.
     */
    public static class Alerts implements Serializable {
        private String severity;
        private String _id;
        private boolean alert;
        /**
         * Both lists start empty, and their getters return the live list, just like alerts in the
         * outer class.
         */
        private List<Thresholds> thresholds = new ArrayList<>();
        private List<Expressions> expressions = new ArrayList<>();

        public boolean isAlert() {
            return alert;
        }

        public void setAlert(boolean alert) {
            this.alert = alert;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }

        public List<Thresholds> getThresholds() {
            return thresholds;
        }

        public void setThresholds(List<Thresholds> thresholds) {
            this.thresholds = thresholds;
        }

        public List<Expressions> getExpressions() {
            return expressions;
        }

        public void setExpressions(List<Expressions> expressions) {
            this.expressions = expressions;
        }
    }

    /**
     * A numeric band from lower to upper. outsideBoundary and withinBoundary are separate flags,
     * so both or neither may be true, and nothing in this class orders lower and upper. Unset
     * doubles default to 0.0 and the flags to false.
     */
    public static class Thresholds implements Serializable {
        private double upper;
        private double lower;
        private String severity;
        private String _id;
        private boolean outsideBoundary;
        private boolean withinBoundary;
        private boolean enabled;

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
     * A rule given as a number of days and an amount in units, with its own severity and enabled
     * flag. days defaults to 0 and units to 0.0 when never set.
     */
    public static class Expressions implements Serializable {
        private int days;
        private double units;
        private String severity;
        private String _id;
        private boolean enabled;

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
